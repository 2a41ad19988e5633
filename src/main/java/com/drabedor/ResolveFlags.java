package com.drabedor;

/**
 * Flags of a share URL resolution.
 */
public class ResolveFlags {
}
