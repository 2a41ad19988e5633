package com.drabedor;

import java.io.IOException;

/**
 * A folder of the path does not exist.
 */
@SuppressWarnings("serial")
public class PathNotFoundException extends IOException {
}
