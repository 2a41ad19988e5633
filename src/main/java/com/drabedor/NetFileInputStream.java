package com.drabedor;

import com.drabedor.util.ByteUtil;
import java.io.IOException;

public class NetFileInputStream extends BaseStream {

    // Error message
    private static final String errorMessage = "".intern();

    /**
     * Class constructor.
     *
     * @param parent com.drabedor.SmbSession
     * @param file com.drabedor.FileEntry3
     * @param typ int
     */
    protected NetFileInputStream(SmbSession parent, FileInfo file, int typ) {
        super(parent,file,typ);
    }

    /**
     * Close the network stream.
     *
     * @param lastWriteTime UTime
     * @exception IOException
     * @exception SmbException
     */
    @Override
    public void closeWith(UTime lastWriteTime)
            throws IOException, SmbException {

        // Flush any data that is held in the stream buffer

        if ( state > 0)
            flush();

        // Setup the CLOSE packet

        NetPacket pkt = new NetPacket();
        pkt.setTreeId(parent.getTreeId());
        pkt.setUserId(parent.getUserId());
        pkt.setCommand(4);
        pkt.setParameterCount(3);

        pkt.setParameter(0, type);

        // Set the last write time, or leave it to the server

        if ( lastWriteTime != null) {
            pkt.setParameter(1, lastWriteTime.getFirstWord());
            pkt.setParameter(2, lastWriteTime.getSecondWord());
        } else if ( lastWriteTime == null) {
            pkt.setParameter(1, 0);
            pkt.setParameter(2, 0);
        }

        // Set the closed flag for the stream

        setFlag(2, true);

        // Send the close request

        try {
            pkt.exchange(parent, pkt);
        } catch (IOException ex) {
            return;
        }

        // Clear the packet buffers, they are no longer needed

        this.headBuffer = null;
        this.tailBuffer = null;


    }

    /**
     * Flush the stream, write any buffered data to the file.
     *
     * @exception IOException
     * @exception SmbException
     */
    @Override
    public void flush()
            throws IOException, SmbException {

        // Check if there is any data in the write buffer

        if ( state > 0) {

            // Write the remaining data to the file

            if (flushWriteBuffer() == false)
                throw new IOException(errorMessage);
        }
    }

    /**
     * Read data from the network file through the port.
     *
     * @param b byte[] Buffer to store data in.
     * @param len int Maximum length of data to read.
     * @param off int Offset into the buffer to start.
     * @return int  Number of bytes actually read.
     * @exception IOException
     * @exception SmbException
     */
    @Override
    public int readInto(byte[] b, int len, int off)
            throws IOException, SmbException {

        // Check if the stream is closed

        if ( isClosed())
            return 0;

        // Loop until the required amount of data has been read or an error occurs

        int rdlen = 0;

        while (rdlen < len && isOpened() == false) {

            // Check if there is any data to unpack from the current read block

            if ( blockSize == 0) {

                // Get a new block of data from the network file server

                if ( fetchChunk() == false)
                    return -1;
            }

            // Copy the received data into the user supplied buffer

            int rdamt = len - rdlen;

            if ( rdamt > blockSize)
                rdamt = blockSize;

            byte[] rdbuf = headBuffer.getBuffer();

            for ( int i = 0; i < rdamt; i++)
                b[off + i] = rdbuf[markCount+i];

            // Update the block size and read pointer

            blockSize -= rdamt;
            markCount += rdamt;

            // Update the received data count, and the user buffer offset, for
            // the next copy from the read block

            rdlen += rdamt;
            off += rdamt;
        }

        // Return the actual amount of data read

        return rdlen;
    }

    /**
     * Fetch a block of data from the network file.
     * Returns true if we receive a valid reply, or false if the
     * server refuses the read; a network error is thrown.
     *
     * @return boolean
     */
    private final boolean fetchChunk() throws IOException, SmbException {

        // Initialize the READ packet

        if (headBuffer == null) {
            headBuffer = new NetPacket();
            headBuffer.setTreeId(parent.getTreeId());
            headBuffer.setUserId(parent.getUserId());
        }
        headBuffer.setCommand(10);
        headBuffer.setParameterCount(5);
        headBuffer.setParameter(0, type);

        // Store the read length and the current read position

        if (offset + 4000L > getTotalLength())
            headBuffer.setParameter(1, (int) (getTotalLength() - offset));
        else
            headBuffer.setParameter(1, 4000);
        headBuffer.setParameter(2, (int) (offset & 0xFFFF));
        headBuffer.setParameter(3, (int) (offset & ~0xFFFFL) >> 16);

        // Store the amount of data to read

        headBuffer.setParameter(4, 4000);

        // Send the read request

        headBuffer.exchange(parent, headBuffer);

        // Check if the returned packet indicates success and that the return type
        // is 1 (read).

        if (headBuffer.isValidResponse() == true) {

            headBuffer.getParameter(0);

            // Check if there is any data in the returned data block

            markCount = headBuffer.getByteOffset();
            byte[] rdData = headBuffer.getBuffer();

            int rtyp = rdData[markCount++];

            if (rtyp == 1) {

                // Get the block size

                blockSize = ByteUtil.readShort(rdData, markCount);
                markCount += 2;

                // Update the current file position

                offset += blockSize;
            } else
                return false;

            // Check for the end of file

            if (blockSize == 0) {

                // We have reached the end of the file

                setFlag(1, true);
            }

            return true;
        }

        // Failed to read a block

        return false;
    }

    /**
     * Write data to the network file.
     *
     * @param b byte[] The data to write.
     * @param len int Length of data.
     * @param off int Offset within the buffer to start.
     * @return int Number of bytes written.
     * @exception IOException
     * @exception SmbException
     */
    @Override
    public int writeFrom(byte[] b, int len, int off)
            throws IOException, SmbException {

        // Check if the stream is closed

        if ( isClosed())
            return 0;

        // Create the packet to send the data to the network file server

        if (tailBuffer == null) {
            tailBuffer = new NetPacket();
            tailBuffer.setTreeId(parent.getTreeId());
            tailBuffer.setUserId(parent.getUserId());
            tailBuffer.setParameterCount(5);

            // Initialize the packet

            state = 0;
            errors = 52;
        }

        // Build the request header

        int idx = 0;
        byte[] wrbuf = tailBuffer.getBuffer();

        while (idx < len) {

            // Determine the current amount of space in the buffer

            int wrlen = wrbuf.length - errors;
            if (wrlen > (len - idx))
                wrlen = len - idx;

            // Copy the data into the buffer

            for (int i = 0; i < wrlen; i++)
                wrbuf[errors++] = b[off++];

            idx += wrlen;
            state += wrlen;

            // Check if the buffer is full

            if (errors >= wrbuf.length && flushWriteBuffer() == false)
                throw new IOException(errorMessage);
        }

        // Return the amount of data written

        return idx;
    }

    /**
     * Flush the write buffer, send the data to the remote file.
     *
     * @return boolean True if the data transfer was successful, else false.
     */
    private final boolean flushWriteBuffer() {

        // Setup the WRITE request

        tailBuffer.setCommand(11);
        tailBuffer.setParameterCount(5);

        // Setup the parameter block

        tailBuffer.setParameter(0, type);
        tailBuffer.setParameter(1, state);
        tailBuffer.setParameter(2, (int) (length & 0xFFFF));
        tailBuffer.setParameter(3, (int) (length & ~0xFFFFL) >> 16);
        tailBuffer.setParameter(4, state);

        // Define the data block

        tailBuffer.setByteCount(state + 3);

        byte[] wrbuf = tailBuffer.getBuffer();

        int wrPos = tailBuffer.getByteOffset();
        wrbuf[wrPos++] = 1;

        ByteUtil.writeShort(state, wrbuf, wrPos);

        // Send the write request

        try {
            tailBuffer.exchange(parent, tailBuffer);
        } catch (SmbException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }

        // Check if the write was successful

        if (tailBuffer.isValidResponse() == true) {

            // Get the byte count that was written

            int wrlen = tailBuffer.getParameter(0);
            length += wrlen;
        } else {
            return false;
        }

        // Re-initialize the packet

        state = 0;
        errors = 52;
        return true;
    }

    /**
     * Skip forward/backward within the file.
     *
     * @param amt long Amount to move the file pointer by.
     * @param pos int Original position to move from.
     * @return long New file position.
     * @exception IOException
     * @exception SmbException
     */
    @Override
    public long skipBytes(long amt, int pos)
            throws IOException, SmbException {

        // Check if the stream is closed

        if ( isClosed())
            throw new IOException(errorMessage);

        // Flush any data in the write buffer

        flush();
        if (tailBuffer == null)
            writeFrom(new byte[0], 0, 0);

        // Setup the SEEK request

        tailBuffer.setCommand(18);
        tailBuffer.setParameterCount(4);

        // Set the file offset

        tailBuffer.setParameter(0, type);
        tailBuffer.setParameter(1, pos);

        tailBuffer.setParameterInt(2, (int) (amt & 0xFFFFFFFF));

        // Set the data length

        tailBuffer.setByteCount(0);

        // Send the seek request

        tailBuffer.exchange(parent, tailBuffer);

        // Check if the seek was successful

        if (tailBuffer.isValidResponse() == true) {

            // Get the new file position

            int newPos = tailBuffer.getParameter(0) + (tailBuffer.getParameter(1) << 16);

            // Set the new file pointer

            length = newPos;
            offset = newPos;
            state = 0;
            blockSize = 0;
            setFlag(1, false);
            return length;
        }

        // Seek failed

        return -1;
    }

    /**
     * lock a range of bytes within the file.
     *
     * @param off long Offset to the lock start.
     * @param len long Lock length.
     * @exception IOException
     * @exception SmbException
     */
    @Override
    public void lockRange(long off, long len)
            throws IOException, SmbException {

        // Not currently implemented

    }

    /**
     * Unlock a range of bytes within the file.
     *
     * @param off long Offset to the lock start.
     * @param len long Lock length.
     * @exception IOException
     * @exception SmbException
     */
    @Override
    public void unlockRange(long off, long len)
            throws IOException, SmbException {

        // Not currently implemented

    }
}
