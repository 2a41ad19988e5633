package com.drabedor;

import com.drabedor.util.PropertySet;
import java.util.Enumeration;

public class LookupResolver implements ShareMapper {

  private Channel context;
  private boolean debug;

  // Resolver method implementations

  @Override
  public void initialize(Channel context2, PropertySet properties)
      throws WrappedException {
    context = context2;
    if (properties.getProperty(stringTable[1]) != null)
      debug = true;
  }

  public final boolean isDebug() {
    return debug;
  }

  @Override
  public ClassMember resolve(String packageName, String entryName, int originalIdx,
      Context2 context2, boolean markAsLocal)
      throws ShareLookupException {

    boolean checked = FileEntry2.callCount == 0;
    ClassMember internal = null;
    boolean special;
    if (checked)
      special = (originalIdx == 0 || originalIdx == -1)
          && entryName.compareTo(SPECIAL_NAME) == 0;
    else
      special = originalIdx == 0;

    if (special && (!checked || context2.getResource() != null)) {
      Resource2 internal2 = context2.getResource();
      if (checked && isDebug())
        Log.debug(stringTable[6] + entryName +
            stringTable[4] + Format.format(originalIdx) +
            stringTable[3] + internal2);
      ServerEntry serverEntry = context.getServers().find(
          internal2.getName());
      boolean lookup;
      if (checked) {
        if (serverEntry == null || !serverEntry.hasComment())
          throw new ShareLookupException(stringTable[2]);
        lookup = context2.isPopulated();
      } else {
        lookup = serverEntry.hasComment();
      }
      if (lookup) {
        internal = context2.getTable().find(entryName, originalIdx, false);
        if (isDebug() && checked && internal != null)
          Log.debug(stringTable[7]
              + entryName);
      }
      if (internal == null && markAsLocal) {
        Value valueType2 = new Value();
        EntryHandler2 type2 = new EntryHandler2(serverEntry.getComment());
        ClassMember serverName3 = new DynamicShare(SPECIAL_NAME, valueType2, type2, 8);
        context2.add(serverName3);
        internal = serverName3;
        if (isDebug())
          Log.debug(stringTable[5]
              + entryName + stringTable[8]
              + serverEntry.getComment());
      }
    } else {
      internal = context.getStore().find(entryName, originalIdx, false);
      if (checked && internal == null)
        internal = context.getStore().find(entryName, originalIdx,
            true);
    }
    if (checked && internal != null && internal.getValueType() != null
        && !internal.getValueType().isEmpty())
      internal = null;
    return internal;
  }

  @Override
  public void releaseAll(Context2 context2) {
    if (!context2.isPopulated())
      return;

    Enumeration keys = context2.getTable().elements();
    while (keys.hasMoreElements()) {
      ClassMember result = (ClassMember) keys.nextElement();
      result.getValueType().release();
      if (isDebug())
        Log.debug(stringTable[0] + result);
    }
  }

  @Override
  public Frame2 createContext(String name, Context2 context2, boolean forWrite) {
    Frame2 context;
    context = new Frame2(this.context.getStore());
    if (context2 != null && context2.isPopulated())
      context.setContext(context2.getTable());

    if (!forWrite)
      context.release();

    return context;
  }

  @Override
  public void reset() {
  }

  // Constants

  public static final String SPECIAL_NAME;
  private final static String[] stringTable;

  static {
    SPECIAL_NAME = decode("");

    String[] tmpStringTable = new String[9];

    tmpStringTable[0] = decode("");
    tmpStringTable[1] = decode("");
    tmpStringTable[2] = decode("");
    tmpStringTable[3] = decode("");
    tmpStringTable[4] = decode("");
    tmpStringTable[5] = decode("");
    tmpStringTable[6] = decode("");
    tmpStringTable[7] = decode("");
    tmpStringTable[8] = decode("");

    stringTable = tmpStringTable;
  }

  // Strings are stored XOR-masked with a five-value key.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 65;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
