package com.drabedor;

/**
 * A service handle of the demo's services that are switched off; the demo only prints it.
 */
public class ServiceHandle {
}
