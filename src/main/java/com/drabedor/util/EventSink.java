package com.drabedor.util;

/**
 * The owner of a connection pool.
 */
public interface EventSink {
}
