package com.drabedor;

/**
 * EntryReference class.
 * <p>
 * Cursor that returns the information of a single source entry.
 */
public class EntryReference extends DirectorySearch {

	// FileInfo the reference is for
	private FileInfo source;

	/**
	 * Class constructor
	 *
	 * @param si FileInfo
	 */
	public EntryReference(FileInfo si) {
		source = si;
	}

	/**
	 * Return the count of entries.
	 *
	 * @return int
	 */
	@Override
	public int countRows() {
		return -1;
	}

	/**
	 * Determine if there is a source to be enumerated.
	 *
	 * @return boolean
	 */
	@Override
	public boolean hasRows() {
		return source != null;
	}

	/**
	 * Fill the buffer with the singular file entry information.
	 *
	 * @param pkt FileInfo
	 * @return boolean
	 */
	@Override
	public boolean load(FileInfo pkt) {
		FileInfo entry = source;
		if (!StoreException.flag)
		{
			if (entry == null)
				return false;
			pkt.setDirectory(source.getDirectory());
			pkt.setGroupId(source.getGroupId());
			pkt.setName(source.getName());
			pkt.setAttributes(source.getAttributes());
			pkt.setSizeLong(source.getSizeLong());
			pkt.setWriteTime(source.getWriteTime());
			pkt.setChangeTime(source.getChangeTime());
			pkt.setAccessTime(source.getAccessTime());
			pkt.setModifiedTime(source.getModifiedTime());
			pkt.setCreateTime(source.getCreateTime());
			pkt.setIndexB(source.getIndexB());
			pkt.setIndexA(source.getIndexA());
			entry = pkt;
		}
		entry.setIndexC(source.getIndexC());
		source = null;
		return true;
	}

	/**
	 * Return the filename for the source.
	 *
	 * @return String
	 */
	@Override
	public String nextName() {
		return (!StoreException.flag && (source == null)) ? null : source.getName();
	}

	/**
	 * Move the cursor on by a number of entries.  This method is not used for this type of
	 * cursor.
	 *
	 * @param num int
	 * @return boolean
	 */
	@Override
	public boolean moveTo(int num) {
		return false;
	}

	/**
	 * Not used for this type of cursor.
	 *
	 * @param entry FileInfo
	 * @return boolean
	 */
	@Override
	public boolean accept(FileInfo entry)
	{
		return false;
	}
}
