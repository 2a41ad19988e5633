package com.drabedor;

import java.io.IOException;

/**
 * Byte Source Interface.
 * <p>
 * Provides access to an array of bytes.
 */
public interface ByteSource {

	/**
	 * Returns the name of the source.
	 * @return The name of the source.
	 */
	public String getName();

	/**
	 * Reads a byte of data from the byte buffer.
	 * @return An int representing the byte.
	 * @exception IOException If an I/O error occurs.
	 */
	public int readByte()
			throws IOException;

	/**
	 * Reads data from the byte buffer.
	 * @param buffer The array to read the bytes into.
	 * @param position The buffer offset to start copying to.
	 * @param extent The length of data to read.
	 * @return The number of bytes copied.
	 * @exception IOException If an I/O error occurs.
	 */
	public int read(byte[] buffer, int position, int extent)
			throws IOException;

	/**
	 * Writes data into the byte buffer.
	 * @param buffer The buffer to copy data from
	 * @param position The position within the buffer to start copying from.
	 * @param extent The length of data to write.
	 * @exception IOException If an I/O error occurs.
	 */
	public void write(byte[] buffer, int position, int extent)
			throws IOException;

	/**
	 * Closes the byte source and releases any resources.
	 */
	public void close();
}
