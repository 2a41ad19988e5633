package com.drabedor;

/**
 * The driver interface of a share.
 */
public interface DeviceInterface {
}
