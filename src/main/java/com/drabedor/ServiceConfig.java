package com.drabedor;

/**
 * A service configuration of the demo's services that are switched off; the demo only prints it.
 */
public class ServiceConfig {
}
