package com.bradania.system.spitfire;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.bradania.system.spitfire.util.filesystem.FileAttributes;
import com.drabedor.Channel3;

/**
 * An open local file, read and written at any position. It is opened for writing when write
 * access is granted.
 */
public class RecordStore extends Channel3 {

	private static int nextId = 1;

	private final File file;
	private RandomAccessFile data;

	public RecordStore(final File file, final String name) {
		super(name, nextFileId(), 0);
		this.file = file;
		setFileSize(file.length());
		setLastModified(file.lastModified());
		setAttributes(file.isDirectory() ? 0x10 : 0);
	}

	public RecordStore(final File file, final String name, final FileAttributes attrs) {
		this(file, name);
		setFileSize(attrs.getSize());
		setLastModified(attrs.getLastModifiedTime());
	}

	private static synchronized int nextFileId() {
		return nextId++;
	}

	private RandomAccessFile data() throws IOException {
		if (data == null) {
			data = new RandomAccessFile(file, getAccessMode() == 2 ? "rw" : "r");
		}
		return data;
	}

	/**
	 * The length of the file on disk
	 */
	public long getRawLength() throws IOException {
		return data != null ? data.length() : file.length();
	}

	@Override
	public void openFile(final boolean write) throws IOException {
		setGrantedAccess(write ? 2 : 0);
		data();
	}

	@Override
	public int readFile(final byte[] buf, final int len, final int pos, final long fileOff) throws IOException {
		data().seek(fileOff);
		return data.read(buf, pos, len);
	}

	@Override
	public void writeFile(final byte[] buf, final int len, final int pos, final long fileOff) throws IOException {
		data().seek(fileOff);
		data.write(buf, pos, len);
	}

	@Override
	public void flushFile() throws IOException {
		if (data != null) {
			data.getChannel().force(false);
		}
	}

	/**
	 * Move to a position from the start (0), the current position (1) or the end (2)
	 */
	@Override
	public long seekFile(final long pos, final int typ) throws IOException {
		final long base = typ == 1 ? data().getFilePointer() : typ == 2 ? data().length() : 0L;
		data().seek(base + pos);
		return base + pos;
	}

	@Override
	public void truncateFile(final long size) throws IOException {
		data().setLength(size);
	}

	@Override
	public void closeFile() throws IOException {
		if (data != null) {
			data.close();
			data = null;
		}
		markClosed();
	}
}
