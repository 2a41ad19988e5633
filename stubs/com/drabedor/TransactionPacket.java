// Stand-in for a received SMB transaction request of the engine, which is not in the project:
// it answers from the buffer and the field values it is given, and parses nothing.
package com.drabedor;

public class TransactionPacket {

    private final byte[] buffer;
    private final int command;
    private final int flags;
    private final int setupCount;
    private final int setupOffset;
    private final int paramCount;
    private final int paramOffset;
    private final int dataCount;
    private final int dataOffset;
    private final int function;
    private final int treeId;
    private final int userId;
    private final boolean unicode;

    public TransactionPacket(byte[] buffer, int command, int flags, int setupCount, int setupOffset, int paramCount,
            int paramOffset, int dataCount, int dataOffset, int function, int treeId, int userId, boolean unicode) {
        this.buffer = buffer;
        this.command = command;
        this.flags = flags;
        this.setupCount = setupCount;
        this.setupOffset = setupOffset;
        this.paramCount = paramCount;
        this.paramOffset = paramOffset;
        this.dataCount = dataCount;
        this.dataOffset = dataOffset;
        this.function = function;
        this.treeId = treeId;
        this.userId = userId;
        this.unicode = unicode;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getCommand() {
        return command;
    }

    public int getFlags() {
        return flags;
    }

    /** the setup word count */
    public int getSecurityMode() {
        return setupCount;
    }

    /** the setup words' offset */
    public int getFixedSize() {
        return setupOffset;
    }

    /** the parameter byte count */
    public int getProtocolId() {
        return paramCount;
    }

    /** the parameters' offset */
    public int getDataStart() {
        return paramOffset;
    }

    /** the data byte count */
    public int getParamCount() {
        return dataCount;
    }

    /** the data's offset */
    public int getParamOffset() {
        return dataOffset;
    }

    /** the transaction's function */
    public int getMaxBufferSize() {
        return function;
    }

    public int getTreeId() {
        return treeId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isUnicode() {
        return unicode;
    }
}
