package com.drabedor;

/**
 * A registry key of the demo's services that are switched off; the demo only prints it.
 */
public class RegistryKey {
}
