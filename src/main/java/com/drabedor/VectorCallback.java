/*
 * Callback that receives an integer id together with a Vector of items.
 */
package com.drabedor;

import java.util.Vector;

public abstract interface VectorCallback
{
  public abstract void accept(int id, Vector items);
}
