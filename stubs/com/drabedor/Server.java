// Stand-in for the SMB server of the engine, which is not in the project: it holds the
// name, comment, type, configuration and dialect handler it is given, and its listeners.
package com.drabedor;

import java.util.ArrayList;
import java.util.List;

public class Server {

    private final String serverName;
    private final String comment;
    private final int serverType;
    private final Channel channel;
    private final ProtocolHandler protocolHandler;
    private final List listeners = new ArrayList();

    public Server(String serverName, String comment, int serverType, Channel channel, ProtocolHandler protocolHandler) {
        this.serverName = serverName;
        this.comment = comment;
        this.serverType = serverType;
        this.channel = channel;
        this.protocolHandler = protocolHandler;
    }

    public String getServerName() {
        return serverName;
    }

    public String getComment() {
        return comment;
    }

    public int getServerType() {
        return serverType;
    }

    public Channel getChannel() {
        return channel;
    }

    public ProtocolHandler getProtocolHandler() {
        return protocolHandler;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized List getListeners() {
        return new ArrayList(listeners);
    }
}
