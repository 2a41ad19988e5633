package com.drabedor;

/**
 * The client session a remote administration request is sent on.
 */
public class AdminSession {
}
