package com.drabedor;

/**
 * A connection provider loaded by class name.
 */
public interface ConnectionProvider {
}
