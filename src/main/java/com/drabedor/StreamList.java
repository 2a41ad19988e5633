package com.drabedor;

import java.util.ArrayList;

/**
 * The streams of a file.
 */
@SuppressWarnings("serial")
public class StreamList extends ArrayList {
}
