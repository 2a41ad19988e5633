package com.drabedor;

/**
 * Connection2 Factory Interface
 *
 * @see Connection2
 */
public interface SessionFactory {

    /**
     * Create a new instance of a connection.
     *
     * @param netChan NetworkChannel
     * @param srv Server
     * @param id int
     * @return Connection2
     */
    public Connection2 create(NetworkChannel netChan, Server srv, int id);
}
