// Stand-in for the NetBIOS name server that the launcher starts, which is not in the project:
// it only reports whether it was started.
package com.drabedor.netbios;

import com.drabedor.LauncherConfig;
import com.drabedor.LaunchedServer;

public class NameServer extends LaunchedServer {

    private volatile boolean active;

    public NameServer(LauncherConfig config) {
    }

    public String getName() {
        return "NetBIOS name server";
    }

    public void start() {
        active = true;
    }

    public void shutdown(boolean force) {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
