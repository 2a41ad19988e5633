package com.drabedor;

/**
 * Element of an EntryList.
 */
public class Entry {
}
