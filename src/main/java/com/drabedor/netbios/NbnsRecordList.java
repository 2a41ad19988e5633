/*
 * Collects, in order, the name records parsed from a name service answer, and keeps the trailing
 * bytes that follow them. findName looks up a record by name, type and group flag.
 */
package com.drabedor.netbios;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of a name service answer, and the unit id that follows a node status answer.
 */
public class NbnsRecordList {

  private final List records = new ArrayList();
  private byte[] trailer;

  public final void addRecord(NbnsRecord rec) {
    records.add(rec);
  }

  public final int size() {
    return records.size();
  }

  public final NbnsRecord getRecord(int idx) {
    return (NbnsRecord) records.get(idx);
  }

  public final void setTrailer(byte[] buf) {
    trailer = buf;
  }

  /**
   * The record of a name of the given type and kind, or null
   */
  public final NbnsRecord findName(String name, char type, boolean group) {
    for (int i = 0; i < records.size(); i++) {
      NbnsRecord rec = getRecord(i);
      // Names are compared without regard to case, but the type and the group flag must match
      // exactly. The first match in answer order wins.
      if (rec.getName().equalsIgnoreCase(name) && rec.getType() == type && rec.isGroup() == group)
        return rec;
    }
    return null;
  }
}
