package com.drabedor;

import java.util.Hashtable;

/**
 * Map of ids to names held by a session entry.
 */
@SuppressWarnings("serial")
public class IdNameMap extends Hashtable {
}
