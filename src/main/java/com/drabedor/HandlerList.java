package com.drabedor;

import java.util.Vector;

/**
 * The access rules of a share.
 */
public class HandlerList {

  private final Vector handlers = new Vector();

  public final void addHandler(BaseHandler handler) {
    handlers.add(handler);
  }

  public final int numberOfHandlers() {
    return handlers.size();
  }

  public final BaseHandler getHandlerAt(int idx) {
    return (BaseHandler) handlers.get(idx);
  }

  public final void removeAll() {
    handlers.clear();
  }
}
