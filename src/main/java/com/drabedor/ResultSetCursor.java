/*
 * Adapts a JDBC ResultSet, with an optional Statement and RecordFilter, to the DirectorySearch
 * cursor methods, leaving subclasses to supply accept and describe. The navigation calls all move
 * the same result-set cursor. SQL errors are turned into -1 or false, or ignored, instead of being
 * thrown. close releases the result set and the statement together.
 */
package com.drabedor;

import com.drabedor.util.RecordFilter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

@SuppressWarnings("serial")
public abstract class ResultSetCursor extends DirectorySearch {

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
    // This -1 is what is returned when getRow throws.
    int row = -1;
    try {
      row = resultSet.getRow();
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
    return row;
  }

  @Override
  public boolean hasRows() {
    if (resultSet == null)
      return false;

    boolean result = true;
    try {
      // The expression is true for an empty set (not before first, row 0) or for a cursor past the
      // end. Unless Flags.inverted is set, it is negated, so hasRows is true while rows remain; if
      // a call throws, true is returned.
      result = resultSet.isAfterLast() || !resultSet.isBeforeFirst() && resultSet.getRow() == 0;
      if (!Flags.inverted)
        result = !result;
    } catch (SQLException ignore) {
    }

    return result;
  }

  @Override
  public abstract boolean accept(FileInfo entry);

  @Override
  public abstract String describe();

  @Override
  public boolean moveTo(int i) {
    boolean result = true;
    try {
      resultSet.beforeFirst();
      // JDBC rows are numbered from 1, and the result here is false only when a SQLException is
      // thrown.
      resultSet.absolute(i);
    } catch (SQLException ex) {
      result = false;
    }
    return result;
  }

  @Override
  public boolean moveToPrevious(FileInfo entry) {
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
      // Moving to the last row makes getRow equal the row count, and the cursor is then reset to
      // before the first row; a forward-only set throws here, which gives -1.
      resultSet.last();
      result = resultSet.getRow();
      resultSet.beforeFirst();
    } catch (SQLException ignore) {
    }
    return result;
  }

  @Override
  public void close() {
    if (!Flags.inverted && resultSet != null) {
      try {
        resultSet.close();
        if (statement != null)
          statement.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // Nulling both fields makes any later close skip the JDBC calls.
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
