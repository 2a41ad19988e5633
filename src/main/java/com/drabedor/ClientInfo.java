/*
 * A read-only account view: the numeric uid and gid and the session's SecretKey.
 */
package com.drabedor;

import javax.crypto.SecretKey;

/**
 * The account of a session's client: its user and group ids and the session key.
 */
public interface ClientInfo {

  int getUid();

  int getGid();

  SecretKey getSessionKey();
}
