/*
 * Holds the four values that AdminConnector.connect reads to build its connection target; the
 * fields are package-private and fixed once built.
 */
package com.drabedor;

/**
 * Connection parameters of the remote administration demo: host, user, password and domain.
 */
public class AdminConnectionParams {

  final String host;
  final String user;
  final String password;
  final String domain;

  public AdminConnectionParams(String host, String user, String password, String domain) {
    this.host = host;
    this.user = user;
    this.password = password;
    this.domain = domain;
  }
}
