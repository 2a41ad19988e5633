package com.drabedor;

import com.drabedor.util.RecordFilter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

@SuppressWarnings("serial")
public abstract class ResultSetCursor extends Cursor2 {

  protected ResultSet resultSet;
  protected Statement statement;
  protected RecordFilter context;

  protected boolean active;
  protected long sequence;

  public ResultSetCursor(ResultSet rs) {
    this.resultSet = rs;
  }

  public ResultSetCursor(ResultSet rs, RecordFilter filter) {
    this.resultSet = rs;
    this.context = filter;
  }

  public ResultSetCursor(ResultSet rs, Statement st, RecordFilter filter) {
    this.resultSet = rs;
    this.statement = st;
    this.context = filter;
  }

  @Override
  public int getRow() {
    int resultSet2 = -1;
    try {
      int result = resultSet.getRow();
      resultSet2 = result;
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
    return resultSet2;
  }

  @Override
  public boolean hasRows() {
    if (resultSet == null)
      return false;

    boolean result2 = true;
    try {
      boolean result = resultSet.isAfterLast() || !resultSet.isBeforeFirst() && resultSet.getRow() == 0;
      if (!Flags.inverted)
        result = !result;
      result2 = result;
    } catch (SQLException ignore) {
    }

    return result2;
  }

  @Override
  public abstract boolean accept(FileEntry2 fileEntry2);

  @Override
  public abstract String describe();

  @Override
  public boolean moveTo(int i) {
    boolean result = true;
    try {
      resultSet.beforeFirst();
      resultSet.absolute(i);
    } catch (SQLException ex) {
      result = false;
    }
    return result;
  }

  @Override
  public boolean moveToPrevious(FileEntry2 entry) {
    try {
      resultSet.previous();
    } catch (SQLException e) {
    }
    return true;
  }

  @Override
  public int countRows() {
    int result = -1;
    try {
      resultSet.last();
      result = resultSet.getRow();
      resultSet.beforeFirst();
    } catch (SQLException ignore) {
    }
    return result;
  }

  @Override
  public void close() {
    boolean inverted2 = Flags.inverted;
    if (!inverted2 && resultSet != null) {
      try {
        resultSet.close();
        if (statement != null)
          statement.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      resultSet = null;
      statement = null;
    }
    super.close();
  }

  public final boolean isActive() {
    return active;
  }

  public final long getSequence() {
    return sequence;
  }

  public final void setActive(boolean active) {
    this.active = active;
  }

  public final void setSequence(long sequence) {
    this.sequence = sequence;
  }
}
