// Stand-in for the SMB server that the launcher starts, which is not in the project: it starts
// the project's own ListenerThread2 on the configured port (each connection goes to the engine's
// stand-in session) and stops it.
package com.drabedor;

public class bl extends sk {

    private final ig config;
    private Server server;
    private volatile boolean active;

    public bl(ig config) {
        this.config = config;
    }

    public String m() {
        return "SMB server";
    }

    public void p() throws Exception {
        server = new Server("DRABEDOR", "", 0, new Channel(config.getPort(), config.getBindAddress()), null);
        ListenerThread2.startListener(server, false);
        active = true;
    }

    public void d(boolean force) {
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

    public boolean h() {
        return active;
    }
}
