// Stand-in for the socket channel of the SMB engine, which is not in the project: it writes a
// packet's buffer with its four byte length header and does no protocol work.
package com.drabedor;

import java.io.IOException;
import java.net.Socket;

public class PrefixedSocket extends SocketConnection {

    public PrefixedSocket(Socket sock) throws IOException {
        super(sock, sock.getLocalPort(), null, null);
    }

    @Override
    public int sendMessage(TransportPacket pkt) throws IOException {
        sendFrame(pkt, pkt.getLength());
        return pkt.getLength();
    }

    @Override
    public void sendFrame(TransportPacket pkt, int len) throws IOException {
        pkt.setFrameLength(len);
        writeBytes(pkt.getBuffer(), 0, len + 4);
    }
}
