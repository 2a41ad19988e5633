package com.drabedor;

/**
 * Network Channel Connection Class
 *
 */
public abstract class NetworkChannel {

    //	Channel id and local interface name
    //
    private int id;
    private String localName;

    // Remote name
    //
    private String remoteName;

    // Channel address
    private java.net.InetAddress address;

    // Channel alias
    private String alias;

    /**
     * Class constructor.
     *
     * @param id int
     * @param ifaceName String
     * @param extAddr String
     */
    public NetworkChannel( int id, String ifaceName, String extAddr)
            throws java.io.IOException {
        this.id = id;
        this.localName = ifaceName;
        this.remoteName = extAddr;
    }

    /**
     * Class constructor.
     *
     * @param id int
     * @param ifaceName String
     * @param extAddr String
     * @param alias String
     */
    public NetworkChannel( int id, String ifaceName, String extAddr, String alias) {
        this.id = id;
        this.localName = ifaceName;
        this.remoteName = extAddr;
        this.alias      = alias;
    }

    /**
     * Return the channel id.
     *
     * @return int
     */
    public final int getId() {
        return id;
    }

    /**
     * Return the local network interface name.
     *
     * @return String
     */
    public final String getLocalName() {
        return localName;
    }

    /**
     * Return the remote name.
     *
     * @return String
     */
    public final String getRemoteName() {
        return remoteName;
    }

    /**
     * Check if there is an InetAddress associated with this connection
     *
     * @return boolean
     */
    public final boolean hasAddress() {
        return ( address != null ? true : false);
    }

    /**
     * Return the InetAddress associated with this connection
     *
     * @return java.net.InetAddress
     */
    public final java.net.InetAddress getAddress() {
        return address;
    }

    /**
     * Check if the channel has an alias
     *
     * @return boolean
     */
    public final boolean hasAlias() {
        return ( alias != null ? true : false);
    }

    /**
     * Return the alias for the channel
     *
     * @return String
     */
    public final String getAlias() {
        return alias;
    }

    /**
     * Return a description of the channel for the debug log
     *
     * @return String
     */
    public String getDescription() {
        return id + ":" + localName + "->" + remoteName + (address != null ? "/" + address.getHostAddress() : "");
    }

    /**
     * Read data into the specified byte buffer.
     *
     * @param buf byte[]
     * @param offset int
     * @param len int
     * @return int
     */
    public abstract int readInto(byte[] buf, int offset, int len)
            throws java.io.IOException;

    /**
     * Read a single byte
     *
     * @return int
     */
    public abstract int readByte()
            throws java.io.IOException;

    /**
     * Write a packet to the channel.
     *
     * @param pkt TransportPacket
     * @return int
     */
    public abstract int sendMessage(TransportPacket pkt)
            throws java.io.IOException;

    /**
     * Write bytes to the channel
     *
     * @param buf byte[]
     * @param offset int
     * @param len int
     */
    public abstract void writeBytes(byte[] buf, int offset, int len)
            throws java.io.IOException;

    /**
     * Write a message to the channel
     *
     * @param msg TransportPacket
     */
    public final void writeMessage(TransportPacket msg)
            throws java.io.IOException {
        sendFrame(msg, msg.getLength());
    }

    /**
     * Write next frame to the channel.
     *
     * @param pkt TransportPacket
     * @param appSpecInfo int
     */
    public abstract void sendFrame(TransportPacket pkt, int appSpecInfo)
            throws java.io.IOException;

    /**
     * Close the channel.
     */
    public abstract void closeChannel()
            throws java.io.IOException;

    /**
     * Idle event, does nothing by default.
     */
    public void onIdle() {
    }

    /**
     * Set the address, derived classes only
     *
     * @param addr java.net.InetAddress
     */
    protected final void setAddress( java.net.InetAddress addr) {
        address = addr;
    }
}
