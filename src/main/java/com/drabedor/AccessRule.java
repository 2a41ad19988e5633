/*
 * Abstract base for share rules: it stores a match value, a type name and an access level, and
 * subclasses decide in resolveStatus whether a session matches.
 */
package com.drabedor;

/**
 * An access rule of a share: the value it matches, the rule type's name and the access level it grants.
 */
public abstract class AccessRule {

  private final String value;
  private final String typeName;
  private final int access;

  /**
   * All three fields are final, so a rule never changes after construction.
   */
  protected AccessRule(String value, String typeName, int access) {
    this.value = value;
    this.typeName = typeName;
    this.access = access;
  }

  protected final String getValue() {
    return value;
  }

  /**
   * The access level the rule grants when it matches
   */
  public final int getSuccessCode() {
    return access;
  }

  /**
   * The access level for the session on the share, or -1 when the rule does not match
   */
  public abstract int resolveStatus(SessionContext ctx, SharedDevice share, RequestHandler handler);
}
