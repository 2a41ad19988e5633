package com.drabedor.util;

import java.util.HashSet;

/**
 * The names of the statistics that are kept.
 */
@SuppressWarnings("serial")
public class StatisticsSet extends HashSet {
}
