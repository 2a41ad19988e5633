/*
 * open lists the parent folder of a path once and keeps the sorted names that match the path's
 * last part. A row cursor then walks them, starting before the first name. load and nextName both
 * advance that same cursor, and moveTo repositions it, with -1 meaning before the start.
 */
package com.bradania.system.spitfire;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.drabedor.DirectorySearch;
import com.drabedor.FileInfo;
import com.drabedor.util.RecordFilter;

/**
 * A search of a local folder: the names that match the last part of the path, where * matches
 * any characters and ? one character. The entries get the share's owner, group and mode.
 */
public class FolderSearch extends DirectorySearch {

	private final int uid;
	private final int gid;
	private final int mode;
	private File folder;
	private List names = new ArrayList();
	private int row = -1;

	public FolderSearch(final AbstractFileSystem fileSystem, final int uid, final int gid, final int mode) {
		this.uid = uid;
		this.gid = gid;
		this.mode = mode;
	}

	/**
	 * List the names of the folder of the path that match its last part
	 */
	public void open(final String path, final int attr) throws FileNotFoundException {
		final File target = new File(path);
		folder = target.getParentFile();
		final String[] entries = folder != null ? folder.list() : null;
		// The list is null when the parent is missing, is not a folder or cannot be read, and also
		// when the path has no parent part, e.g. a bare "*".
		if (entries == null) {
			throw new FileNotFoundException(path);
		}
		// "*.*" becomes "*" so names without a dot also match; a pattern such as "report.*"
		// contains no "*.*" and is kept as it is.
		final RecordFilter filter = new RecordFilter(target.getName().replace("*.*", "*"), false);
		for (int i = 0; i < entries.length; i++) {
			if (filter.matches(entries[i])) {
				names.add(entries[i]);
			}
		}
		// Sorted in String order, so uppercase names come before lowercase ones.
		Collections.sort(names);
	}

	@Override
	public int getRow() {
		return row;
	}

	@Override
	public boolean hasRows() {
		return row + 1 < names.size();
	}

	@Override
	public int countRows() {
		return names.size();
	}

	@Override
	public boolean load(final FileInfo entry) {
		if (!hasRows()) {
			return false;
		}
		final File file = new File(folder, (String) names.get(++row));
		entry.setName(file.getName());
		entry.setSizeLong(file.isFile() ? file.length() : 0L);
		// Directories get attribute 0x10 and type 2, other entries 0 and 1; only regular files
		// report a length.
		entry.setAttributes(file.isDirectory() ? 0x10 : 0);
		entry.setFileType(file.isDirectory() ? 2 : 1);
		entry.setModifiedTime(file.lastModified());
		entry.setWriteTime(file.lastModified());
		entry.setOwnerId(uid);
		entry.setGroupId(gid);
		entry.setMode(mode);
		return true;
	}

	@Override
	public String nextName() {
		return hasRows() ? (String) names.get(++row) : null;
	}

	@Override
	public boolean moveTo(final int pos) {
		if (pos < -1 || pos >= names.size()) {
			return false;
		}
		row = pos;
		return true;
	}
}
