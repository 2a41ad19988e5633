// Stand-in for a received secondary SMB transaction packet of the engine, which is not in the
// project: it answers from the buffer and the field values it is given, and parses nothing.
package com.drabedor;

public class BTreePage {

    private final byte[] buffer;
    private final int command;
    private final int flags;
    private final int[] setup;
    private final int setupOffset;
    private final int paramCount;
    private final int paramOffset;
    private final int dataCount;
    private final int dataOffset;
    private final int namePosition;
    private final boolean unicode;

    public BTreePage(byte[] buffer, int command, int flags, int[] setup, int setupOffset, int paramCount,
            int paramOffset, int dataCount, int dataOffset, int namePosition, boolean unicode) {
        this.buffer = buffer;
        this.command = command;
        this.flags = flags;
        this.setup = setup;
        this.setupOffset = setupOffset;
        this.paramCount = paramCount;
        this.paramOffset = paramOffset;
        this.dataCount = dataCount;
        this.dataOffset = dataOffset;
        this.namePosition = namePosition;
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
    public int getReservedBytes() {
        return setup.length;
    }

    /** a setup word */
    public int getCellRecordValue(int idx) {
        return setup[idx];
    }

    /** the setup words' offset */
    public int getMaxLocal() {
        return setupOffset;
    }

    /** the parameter byte count */
    public int getDataOffset() {
        return paramCount;
    }

    /** the parameters' offset */
    public int getCellPointerArray() {
        return paramOffset;
    }

    /** the data byte count */
    public int getFragmentedBytes() {
        return dataCount;
    }

    /** the data's offset */
    public int getFirstFreeBlock() {
        return dataOffset;
    }

    /** the offset of the transaction name */
    public int getPosition() {
        return namePosition;
    }

    public boolean isUnicode() {
        return unicode;
    }
}
