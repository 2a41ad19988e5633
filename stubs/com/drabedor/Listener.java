// Stand-in for the listener base of the SMB server engine, which is not in the project:
// it opens the server socket on the port and address it is given and keeps its state flags.
package com.drabedor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public abstract class Listener implements Runnable {

    private final String name;
    private final Server server;
    private final int port;
    private final InetAddress bindAddress;
    private final boolean debug;
    private ServerSocket serverSocket;
    private volatile boolean shutdown;

    public Listener(String name, Server server, int port, InetAddress bindAddress, boolean debug) {
        this.name = name;
        this.server = server;
        this.port = port;
        this.bindAddress = bindAddress;
        this.debug = debug;
    }

    public void initialize() throws Exception {
        serverSocket = new ServerSocket(port, 50, bindAddress);
    }

    public final ServerSocket getServerSocket() {
        return serverSocket;
    }

    public final Server getServer() {
        return server;
    }

    public final int getSessionOptions() {
        return 0;
    }

    public final boolean hasDebug() {
        return debug;
    }

    public final void setReady() {
    }

    public final boolean isShutdown() {
        return shutdown;
    }

    /**
     * Stop accepting: mark the listener shut down and close its socket
     */
    public void shutdown() throws IOException {
        shutdown = true;
        if (serverSocket != null)
            serverSocket.close();
    }
}
