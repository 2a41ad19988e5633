// Stand-in for an SMB session of the engine, which is not in the project: its session loop
// does no protocol work and closes the channel; an error reply is not sent.
package com.drabedor;

import java.io.IOException;

public class ServerSession extends SessionContext implements Runnable {

    private static int nextSessionId = 1;

    private final NetworkChannel channel;
    private final Server server;
    private final int sessionId;

    private ServerSession(NetworkChannel channel, Server server, int sessionId) {
        super(null, null, channel != null ? channel.getAddress() : null, "SMB", 0);
        this.channel = channel;
        this.server = server;
        this.sessionId = sessionId;
    }

    public static synchronized ServerSession createConnection(NetworkChannel channel, Server server, int options) {
        return new ServerSession(channel, server, nextSessionId++);
    }

    public int getSessionId() {
        return sessionId;
    }

    public Server getServer() {
        return server;
    }

    public Channel getConfiguration() {
        return server.getChannel();
    }

    public void sendError(int code, int errClass) {
    }

    public void run() {
        try {
            channel.closeChannel();
        } catch (IOException ex) {
        }
        channel.onIdle();
    }
}
