package com.drabedor;

/**
 * The driver interface of a share made for one user.
 */
public class UserDeviceInterface extends DeviceContext implements DeviceInterface {
}
