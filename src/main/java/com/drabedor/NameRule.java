/*
 * Access rule that returns its success code when the session's resource name equals the rule
 * value, ignoring case.
 */
package com.drabedor;

/**
 * Access rule that matches the name of the session's client.
 */
public class NameRule extends AccessRule {

  public NameRule(String name, String typeName, int access) {
    super(name, typeName, access);
  }

  @Override
  public int resolveStatus(SessionContext ctx, SharedDevice share, RequestHandler handler) {
    // -1 means no match, including when the context has no resource.
    if (ctx.hasResource() && getValue().equalsIgnoreCase(ctx.getResource().getName()))
      return getSuccessCode();
    return -1;
  }
}
