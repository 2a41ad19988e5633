/*
 * Channel over a TCP socket: the constructor opens data streams and records the peer address, the
 * read and write methods pass straight to those streams, and onIdle tears them down. Once a stream
 * is nulled, reads return 0 and writes do nothing instead of throwing.
 */
package com.drabedor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public abstract class SocketConnection extends NetworkChannel {

    private Socket socket;
    private DataInputStream input;
    private DataOutputStream output;

    public SocketConnection(Socket s, int port, String interface1, String diagInterface) throws IOException {
        super(port, interface1, diagInterface);
        socket = s;
        // Turns off Nagle buffering so small requests leave at once.
        s.setTcpNoDelay(true);
        input = new DataInputStream(socket.getInputStream());
        output = new DataOutputStream(socket.getOutputStream());
        setAddress(socket.getInetAddress());
    }

    @Override
    public int readByte() throws IOException {
        // Returns the count of bytes readable without blocking, not a byte value.
        if (input != null)
            return input.available();
        return 0;
    }

    @Override
    public int readInto(byte data[], int offset, int len) throws IOException {
        if (input != null)
            return input.read(data, offset, len);
        return 0;
    }

    @Override
    public void writeBytes(byte data[], int offset, int len) throws IOException {
        if (output != null)
            output.write(data, offset, len);
    }

    @Override
    public void closeChannel() throws IOException {
        if (output != null)
            output.flush();
    }

    // Closes the streams and the socket, ignoring errors.
    @Override
    public void onIdle() {
        // When TransportPacket.flag is set the streams stay open and only the socket is closed;
        // otherwise both streams are closed first, returning early if the socket is already gone.
        boolean flag = TransportPacket.flag;
        if (!flag) {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
                input = null;
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
                output = null;
            }
            if (socket == null)
                return;
        }
        try {
            socket.close();
        } catch (Exception e) {
        }
        socket = null;
    }
}
