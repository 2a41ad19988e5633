// Stand-in for the NetBIOS name server that the launcher starts, which is not in the project:
// it only reports whether it was started.
package com.drabedor.netbios;

import com.drabedor.ig;
import com.drabedor.sk;

public class NameServer extends sk {

    private volatile boolean active;

    public NameServer(ig config) {
    }

    public String m() {
        return "NetBIOS name server";
    }

    public void p() {
        active = true;
    }

    public void d(boolean force) {
        active = false;
    }

    public boolean h() {
        return active;
    }
}
