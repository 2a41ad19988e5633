package com.drabedor;

/**
 * A disk share made while the server runs, such as a user's own share.
 */
public class DynamicShare extends ClassMember {

  public DynamicShare(String name, Value iface, NamedItem ctx, int attrs) {
    super(name, 0, ctx);
    setDeclaringClass(iface);
    setModifiers(attrs);
  }

  public final String getName() {
    return getKey();
  }
}
