package com.drabedor;

/**
 * Data store interface
 */
public interface Store {

  public void write(int iterations,
      int ttl,
      String data)
      throws StoreException;

  public String read(int iterations,
      int points)
      throws StoreException;
  
  public void update(int iterations,
      int points,
      String data)
      throws StoreException;
}
