package com.drabedor;

/**
 * An entry of a resource search.
 */
public class ResourceEntry {
}
