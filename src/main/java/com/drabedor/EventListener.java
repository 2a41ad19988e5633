/*
 * Callback contract that receives one ArchiveEntry per handle call.
 */
package com.drabedor;

public abstract interface EventListener
{
  public abstract void handle(ArchiveEntry entry);
}
