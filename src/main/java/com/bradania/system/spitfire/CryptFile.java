/*
 * An open-file record over a local File, with ids from a class-wide counter; the second
 * constructor copies size and modified time from file attributes.
 */
package com.bradania.system.spitfire;

import java.io.File;

import com.bradania.system.spitfire.util.filesystem.FileAttributes;
import com.drabedor.LocalFileChannel;

/**
 * An open file of the encrypted file system: a local file whose raw length includes the
 * envelope header.
 */
public class CryptFile extends LocalFileChannel {

	private static int nextId = 1;

	public CryptFile(final File file, final String name) {
		super(name, nextFileId(), 0, file);
	}

	public CryptFile(final File file, final String name, final FileAttributes attrs) {
		this(file, name);
		setFileSize(attrs.getSize());
		setLastModified(attrs.getLastModifiedTime());
	}

	/**
	 * Synchronized so files opened at once on different threads get different ids, starting at 1.
	 */
	private static synchronized int nextFileId() {
		return nextId++;
	}

	/**
	 * The length of the file on disk
	 */
	public long getRawLength() {
		return file.length();
	}
}
