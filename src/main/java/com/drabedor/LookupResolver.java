/*
 * Resolves a share name and type to a SharedDevice for a session, using the Channel stored by
 * initialize, which must run first. resolve takes one of two paths. A special share comes from the
 * session's own table, or is created on demand as a DynamicShare built from the comment of the
 * server entry that matches the session's resource. Any other share is looked up in the channel's
 * store. FileInfo.callCount being zero turns on stricter checks. releaseAll and createContext work
 * on the same per-session table.
 */
package com.drabedor;

import com.drabedor.util.PropertySet;
import java.util.Enumeration;

public class LookupResolver implements ShareMapper {

  private Channel config;
  private boolean debug;

  // ShareMapper method implementations

  @Override
  public void initialize(Channel config, PropertySet properties)
      throws WrappedException {
    this.config = config;
    // Debug logging is switched on by the property merely being present; its value is never read.
    if (properties.getProperty(stringTable[1]) != null)
      debug = true;
  }

  public final boolean isDebug() {
    return debug;
  }

  @Override
  public SharedDevice resolve(String host, String name, int type,
      SessionContext sess, boolean create)
      throws ShareLookupException {

    // In checked mode, a special share also needs type 0 or -1 and a name equal to SPECIAL_NAME,
    // the session must have a resource, a server entry without a comment throws, and shares with a
    // non-empty value type are rejected at the end.
    boolean checked = FileInfo.callCount == 0;
    SharedDevice share = null;
    boolean special;
    if (checked)
      special = (type == 0 || type == -1)
          && name.compareTo(SPECIAL_NAME) == 0;
    else
      special = type == 0;

    if (special && (!checked || sess.getResource() != null)) {
      Resource2 resource = sess.getResource();
      if (checked && isDebug())
        Log.debug(stringTable[6] + name +
            stringTable[4] + Format.format(type) +
            stringTable[3] + resource);
      ServerEntry serverEntry = config.getServers().find(
          resource.getName());
      boolean lookup;
      if (checked) {
        if (serverEntry == null || !serverEntry.hasComment())
          throw new ShareLookupException(stringTable[2]);
        // In checked mode, the session table is searched only once it is populated; in the other
        // mode, only when the server entry has a comment.
        lookup = sess.isPopulated();
      } else {
        lookup = serverEntry.hasComment();
      }
      if (lookup) {
        share = sess.getTable().find(name, type, false);
        if (isDebug() && checked && share != null)
          Log.debug(stringTable[7]
              + name);
      }
      if (share == null && create) {
        UserDeviceInterface iface = new UserDeviceInterface();
        DiskDeviceContext shareContext = new DiskDeviceContext(serverEntry.getComment());
        SharedDevice dynamicShare = new DynamicShare(SPECIAL_NAME, iface, shareContext, 8);
        // The created share is added to the session, so a later resolve in the same session can
        // find it in the table.
        sess.add(dynamicShare);
        share = dynamicShare;
        if (isDebug())
          Log.debug(stringTable[5]
              + name + stringTable[8]
              + serverEntry.getComment());
      }
    } else {
      share = config.getStore().find(name, type, false);
      // The store lookup is retried with the last flag set when the first pass finds nothing.
      if (checked && share == null)
        share = config.getStore().find(name, type,
            true);
    }
    if (checked && share != null && share.getValueType() != null
        && !share.getValueType().isEmpty())
      share = null;
    return share;
  }

  @Override
  public void releaseAll(SessionContext sess) {
    // An unpopulated session has no table entries to release.
    if (!sess.isPopulated())
      return;

    Enumeration keys = sess.getTable().elements();
    while (keys.hasMoreElements()) {
      SharedDevice share = (SharedDevice) keys.nextElement();
      share.getValueType().release();
      if (isDebug())
        Log.debug(stringTable[0] + share);
    }
  }

  @Override
  public SessionShareList createContext(String name, SessionContext sess, boolean forWrite) {
    SessionShareList shares = new SessionShareList(config.getStore());
    if (sess != null && sess.isPopulated())
      shares.setContext(sess.getTable());

    // Read-only contexts are released before they are returned, so only forWrite callers get a
    // list that is still held.
    if (!forWrite)
      shares.release();

    return shares;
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
      // XOR with the same key cycle undoes itself, so decoding twice gives back the input.
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
