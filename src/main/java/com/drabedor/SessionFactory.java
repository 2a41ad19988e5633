package com.drabedor;

/**
 * ServerSession Factory Interface
 *
 * @see ServerSession
 */
public interface SessionFactory {

    /**
     * Create a new instance of a connection.
     *
     * @param netChan NetworkChannel
     * @param srv Server
     * @param id int
     * @return ServerSession
     */
    public ServerSession create(NetworkChannel netChan, Server srv, int id);
}
