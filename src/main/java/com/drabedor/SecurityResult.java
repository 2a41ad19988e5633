/*
 * Holds the source name, target name and reply token of an accepted GSS-API context in final
 * fields, returned as given. The static enabled flag is shared by all code.
 */
package com.drabedor;

import org.ietf.jgss.GSSName;

/**
 * An accepted security context: the client's and the service's names and the reply token.
 */
public class SecurityResult {

  public static boolean enabled;

  private final GSSName source;
  private final GSSName target;
  private final byte[] replyToken;

  public SecurityResult(GSSName source, GSSName target, byte[] replyToken) {
    this.source = source;
    this.target = target;
    this.replyToken = replyToken;
  }

  public final GSSName getSource() {
    return source;
  }

  public final GSSName getTarget() {
    return target;
  }

  /**
   * Returns the array passed to the constructor, not a copy.
   */
  public final byte[] getReplyToken() {
    return replyToken;
  }
}
