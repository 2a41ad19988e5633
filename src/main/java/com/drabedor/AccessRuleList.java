/*
 * Keeps share rules in the order they were added, backed by a synchronized Vector; getHandlerAt
 * throws for an index outside 0 to numberOfHandlers() - 1.
 */
package com.drabedor;

import java.util.Vector;

/**
 * The access rules of a share.
 */
public class AccessRuleList {

  private final Vector handlers = new Vector();

  public final void addHandler(AccessRule handler) {
    handlers.add(handler);
  }

  public final int numberOfHandlers() {
    return handlers.size();
  }

  public final AccessRule getHandlerAt(int idx) {
    return (AccessRule) handlers.get(idx);
  }

  public final void removeAll() {
    handlers.clear();
  }
}
