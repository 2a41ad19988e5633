package com.drabedor;

/**
 * A plug-in that the server hands requests to.
 */
public interface Sender {
}
