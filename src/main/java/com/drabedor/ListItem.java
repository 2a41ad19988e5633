/*
 * Contract for list entries: a name, and an int id that removal matches on.
 */
package com.drabedor;

/**
 * Element of an item list, found by name or by id.
 */
public interface ListItem {

  String getName();

  int getId();
}
