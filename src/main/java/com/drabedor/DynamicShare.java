/*
 * Share added at run time: builds a SharedDevice with type 0, records the interface and
 * attributes, and reports its key as its name.
 */
package com.drabedor;

/**
 * A disk share made while the server runs, such as a user's own share.
 */
public class DynamicShare extends SharedDevice {

  public DynamicShare(String name, UserDeviceInterface iface, DeviceContext ctx, int attrs) {
    super(name, 0, ctx);
    setDeclaringClass(iface);
    setModifiers(attrs);
  }

  public final String getName() {
    return getKey();
  }
}
