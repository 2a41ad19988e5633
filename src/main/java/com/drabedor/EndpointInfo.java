package com.drabedor;

/**
 * Information on a stream of a file.
 */
public class EndpointInfo {
}
