/*
 * An OptionSet job that carries a raw byte buffer and two DatagramHandler references, one for the
 * source session and one for the reply; all are fixed at construction.
 */
package com.drabedor;

/**
 * A packet job of a packet worker pool: its type, its data, the session it came from and the
 * callback its response goes to.
 */
public class Datagram extends OptionSet {

  public static boolean flag;
  public static boolean debug;

  private final byte[] buffer;
  private final DatagramHandler session;
  private final DatagramHandler callback;

  public Datagram(int type, byte[] buffer, DatagramHandler session, DatagramHandler callback) {
    super(type);
    this.buffer = buffer;
    this.session = session;
    this.callback = callback;
  }

  public final byte[] getBuffer() {
    return buffer;
  }

  public final boolean hasSession() {
    // The session may be null, and this is how callers tell whether there is one.
    return session != null;
  }

  public final DatagramHandler getSession() {
    return session;
  }

  public final DatagramHandler getCallback() {
    return callback;
  }
}
