/*
 * Stands in for a service control client whose operations are not available. Every public method,
 * close included, throws the UnsupportedOperationException that off() builds, so no handle, status
 * or configuration is ever returned.
 */
package com.drabedor;

/**
 * Service control proxy of the demo (service 8, switched off): its calls are not part of this demo.
 */
public class ServiceControlProxy {

  /**
   * Returned rather than thrown so each method can write throw off() whatever its return type.
   */
  private static UnsupportedOperationException off() {
    return new UnsupportedOperationException("the service control is not part of this demo");
  }

  public ServiceHandle openService(String name) {
    throw off();
  }

  public ServiceConfig queryConfig(ServiceHandle service) {
    throw off();
  }

  public ServiceStatusList enumServices(int type, int state) {
    throw off();
  }

  public ServiceStatus queryStatus(ServiceHandle service) {
    throw off();
  }

  public void startService(ServiceHandle service) {
    throw off();
  }

  public void stopService(ServiceHandle service) {
    throw off();
  }

  public void closeHandle(ServiceHandle service) {
    throw off();
  }

  public void close() {
    throw off();
  }
}
