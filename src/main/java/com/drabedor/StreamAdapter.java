package com.drabedor;

import java.io.IOException;

/**
 * Base Stream Adapter Class
 */
public class StreamAdapter extends java.io.OutputStream {

    // BaseStream that the adapter maps to
    private BaseStream target;

    /**
     * Class constructor.
     *
     * @param target BaseStream
     */
    protected StreamAdapter(BaseStream target) {
        this.target = target;
    }

    /**
     * Close the stream.
     *
     * @exception IOException The stream cannot be closed.
     */
    public void close()
            throws IOException {
        try {
            target.closeStream();
        } catch (com.drabedor.SmbException ex) {
            throw new IOException(ex.getErrorText());
        }
    }

    /**
     * Return the target stream.
     *
     * @return BaseStream
     */
    public final BaseStream getTarget() {
        return target;
    }

    /**
     * Flush the stream.
     *
     * @exception IOException The stream cannot be flushed.
     */
    public void flush()
            throws IOException {
        try {
            target.flush();
        } catch (com.drabedor.SmbException ex) {
            throw new IOException(ex.getErrorText());
        }
    }

    /**
     * Write a block of data to the stream.
     *
     * @param buf byte[]
     * @param off int
     * @param len int
     * @exception IOException The stream cannot be written to.
     */
    public void write(byte[] buf, int off, int len)
            throws IOException {
        try {
            target.writeFrom(buf, len, off);
        } catch (com.drabedor.SmbException ex) {
            throw new IOException(ex.getErrorText());
        }
    }

    /**
     * Write a byte to the stream.
     *
     * @param b int
     * @exception IOException The stream cannot be written to.
     */
    public void write(int b)
            throws IOException {
        byte buf[] = new byte[2];
        buf[0] = (byte) b;

        try {
            target.writeFrom(buf, 1, 0);
        } catch (com.drabedor.SmbException ex) {
            throw new IOException(ex.getErrorText());
        }
    }
}
