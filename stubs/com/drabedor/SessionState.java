// Stand-in for the named pipe state of the SMB engine, which is not in the project: it holds
// the reply a pipe handler gives it.
package com.drabedor;

public class SessionState {

    public static boolean verbose;

    private NdrBuffer config;

    public void setConfig(NdrBuffer reply) {
        config = reply;
    }

    public NdrBuffer getConfig() {
        return config;
    }
}
