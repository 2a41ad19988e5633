package com.drabedor;

/**
 * A plug-in that serves the entries of a share.
 */
public interface EntryHandler {
}
