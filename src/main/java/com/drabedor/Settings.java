/*
 * Holds one package-visible long, the ticket lifetime, fixed at construction.
 */
package com.drabedor;

/**
 * Server settings: how long a search ticket stays valid, in milliseconds.
 */
public class Settings {

  final long ticketLifetime;

  public Settings(long ticketLifetime) {
    this.ticketLifetime = ticketLifetime;
  }
}
