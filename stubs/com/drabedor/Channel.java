// Stand-in for the server configuration of the SMB engine, which is not in the project: it
// holds the port, bind address, servers, shares and share mapper it is given; no share filter is set.
package com.drabedor;

import java.net.InetAddress;

public class Channel {

    public static boolean alternateFlow;

    private final int port;
    private final InetAddress bindAddress;
    private final ServerList servers = new ServerList();
    private final SharedDeviceTable store = new SharedDeviceTable();
    private ShareMapper shareSource;

    public Channel(int port, InetAddress bindAddress) {
        this.port = port;
        this.bindAddress = bindAddress;
    }

    public int getPort() {
        return port;
    }

    public InetAddress getBindAddress() {
        return bindAddress;
    }

    public ServerList getServers() {
        return servers;
    }

    public SharedDeviceTable getStore() {
        return store;
    }

    public ShareMapper getShareSource() {
        return shareSource;
    }

    public void setShareSource(ShareMapper source) {
        shareSource = source;
    }

    public boolean hasShareFilter() {
        return false;
    }

    public RequestHandler getShareFilter() {
        return null;
    }

    /**
     * The share the share mapper resolves
     */
    public SharedDevice findShare(String host, String name, int type, SessionContext sess, boolean create) throws Exception {
        return shareSource.resolve(host, name, type, sess, create);
    }
}
