// Stand-in for the SMB server that the launcher starts, which is not in the project: it starts
// the project's own ListenerThread on the configured port (each connection goes to the engine's
// stand-in session) and stops it.
package com.drabedor;

public class SmbServer extends LaunchedServer {

    private final LauncherConfig config;
    private Server server;
    private volatile boolean active;

    public SmbServer(LauncherConfig config) {
        this.config = config;
    }

    public String getName() {
        return "SMB server";
    }

    public void start() throws Exception {
        server = new Server("DRABEDOR", "", 0, new Channel(config.getPort(), config.getBindAddress()), null);
        ListenerThread.startListener(server, false);
        active = true;
    }

    public void shutdown(boolean force) {
        if (server != null) {
            for (Object listener : server.getListeners()) {
                try {
                    ((Listener) listener).shutdown();
                } catch (java.io.IOException ex) {
                }
            }
        }
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
