/*
 * Lists a directory in batches over SMB transactions. open sends the first search request as
 * function 1, stores the search id, the entry count and the end flag, and keeps the reply's data
 * buffer. nextEntry and nextName then decode one entry at a time from that buffer, using the
 * reader that matches the info level. When position reaches total they call requestBatch, which
 * sends function 2 with the search id and the last returned name so the server resumes after it.
 * connection and request are created by the first open and reused later, and the next methods rely
 * on the buffer and response set by open.
 */
package com.drabedor;

import com.drabedor.util.ByteSlice;
import java.io.IOException;

class SmbDirectoryLister extends SearchContext {
    /**
     * Created by the first open with the value 16500 and reused for every later transaction.
     */
    private TransactionChannel connection;

    /**
     * One request object serves both steps: open sets function 1 and requestBatch sets function 2,
     * and each rewrites the parameter buffer from position 0.
     */
    private SmbTransaction request;
    private SmbTransaction response;

    /**
     * Search handle from the first reply, sent back with every continuation request.
     */
    private int searchId;

    /**
     * Data buffer of the latest reply; each read method advances through it by one entry.
     */
    private ByteSlice buffer;

    /**
     * position counts entries read from the current batch and total is the count the reply
     * announced, so position == total triggers the next batch; finished mirrors the reply's end
     * flag.
     */
    private int position;
    private int total;
    private boolean finished;

    /**
     * Name of the last entry returned, sent by requestBatch as the point to resume after.
     */
    private String lastName;

    protected SmbDirectoryLister(DiskSession syn) {
        super(syn);
    }

    /**
     * Fetches the next batch and returns false when the search has already ended, the transaction
     * fails, or the reply has no data buffer. In this reply short 0 is the entry count and short 1
     * the end flag, one slot earlier than in open's reply, which starts with the search id.
     */
    protected boolean requestBatch() throws IOException, SmbException {
        if (finished) {
            return false;
        }
        request.setFunction(2);

        ByteSlice requestBuffer = request.getParameterBuffer();
        requestBuffer.setPosition(0);
        requestBuffer.putShort(searchId);
        // The same 1200 is sent by open.
        requestBuffer.putShort(1200);
        requestBuffer.putShort(getInfoLevel());
        requestBuffer.putInt(0);
        requestBuffer.putShort(12);

        // Resume the search after the last name that was returned
        if (lastName != null) {
            requestBuffer.putString(lastName, getSession().isUnicode());
        }

        // A null or invalid reply returns false and leaves position equal to total and finished
        // unchanged, so the next call tries requestBatch again.
        response = connection.transact(getSession(), request);
        if (response != null) {
            if (!response.isValidResponse()) {
                return false;
            }
        } else {
            return false;
        }

        ByteSlice responseBuffer = response.getParameterBuffer();
        position = 0;
        total = responseBuffer.getShortAt(0);

        buffer = response.getDataBuffer();
        // A nonzero end flag sets finished, so the following requestBatch call returns false
        // without sending anything.
        if (responseBuffer.getShortAt(1) != 0) {
            finished = true;
        } else {
            finished = false;
        }

        if (buffer == null) {
            return false;
        }

        return true;
    }

    @Override
    public final FileInfo nextEntry() throws IOException, SmbException {
        // A new batch is fetched only once the current one is used up; with total 3, the first
        // three calls read from buffer and the fourth calls requestBatch, returning null when that
        // fails.
        if ((position == total) && requestBatch() == false) {
            return null;
        }

        FileInfo entry = null;
        // Levels 257, 258 and 260 share readFullEntry; any other level returns null without
        // advancing position.
        switch (getInfoLevel()) {
            case 1:
                entry = readDirEntry(false);
                break;
            case 2:
                entry = readDirEntry(true);
                break;
            case 257:
                entry = readFullEntry();
                break;
            case 258:
                entry = readFullEntry();
                break;
            case 259:
                entry = readShortEntry();
                break;
            case 260:
                entry = readFullEntry();
                break;
            default:
                break;
        }

        if (entry != null) {
            // Recorded so requestBatch can resume the search after this name.
            lastName = entry.getName();
        }

        return entry;
    }

    @Override
    public final String nextName() throws IOException, SmbException {
        if ((position == total) && requestBatch() == false) {
            return null;
        }

        String name = null;
        // Level 1 uses readNameOnlyEntry, which jumps to the next entry through the entry's
        // leading int; the other levels build a full FileInfo and keep only its name.
        switch (getInfoLevel()) {
            case 1:
                name = readNameOnlyEntry();
                break;
            case 2: {
                FileInfo entry = readDirEntry(true);
                if (entry != null) {
                    name = entry.getName();
                }
            }
            break;
            case 257: {
                FileInfo entry = readFullEntry();
                if (entry != null) {
                    name = entry.getName();
                }
            }
            break;
            case 258: {
                FileInfo entry = readFullEntry();
                if (entry != null) {
                    name = entry.getName();
                }
            }
            break;
            case 259: {
                FileInfo entry = readShortEntry();
                if (entry != null) {
                    name = entry.getName();
                }
            }
            break;
            case 260: {
                FileInfo entry = readFullEntry();
                if (entry != null) {
                    name = entry.getName();
                }
            }
            break;
            default:
                break;
        }

        if (name != null) {
            lastName = name;
        }

        return name;
    }

    @Override
    public final void open(String dirPath, int attrWord, int writeWord)
            throws IOException, SmbException {
        initSearch(dirPath, attrWord, writeWord);

        if (connection == null) {
            connection = new TransactionChannel(16500);
        }

        // A later open reuses the request and rewinds its parameter buffer, so the new parameters
        // overwrite the old ones.
        if (request == null) {
            request = new SmbTransaction(1, null, 0, 512, 65000);
        } else {
            request.setFunction(1);
            request.getParameterBuffer().setPosition(0);
        }

        // For a relative search path, dirPath is replaced by the working path joined with the
        // search path; an absolute path sends dirPath as it was passed in.
        if (getSearchPath().startsWith("\\") == false) {
            dirPath = ConnectionTarget.joinPath(getSession().getWorkingPath(), getSearchPath());
        }

        ByteSlice requestBuffer = request.getParameterBuffer();
        // The parameters are the attributes, 1200, 6, the info level and an int 0, followed by the
        // path in the session's string encoding.
        requestBuffer.putShort(getAttributes());
        requestBuffer.putShort(1200);
        requestBuffer.putShort(6);
        requestBuffer.putShort(getInfoLevel());
        requestBuffer.putInt(0);
        requestBuffer.putString(dirPath, getSession().isUnicode());

        try {
            response = connection.transact(getSession(), request);
        } catch (IOException ex) {
            total = 0;
            finished = true;
            position = 0;
            throw ex;
        }
        // A null or invalid reply leaves all search fields as they were.
        if ((response != null) && response.isValidResponse()) {
            ByteSlice responseBuffer = response.getParameterBuffer();
            searchId = responseBuffer.getShortAt(0);
            position = 0;
            total = responseBuffer.getShortAt(1);

            buffer = response.getDataBuffer();
            if (responseBuffer.getShortAt(2) != 0) {
                finished = true;
            } else {
                finished = false;
            }
        }
    }

    /**
     * Reads one fixed-layout entry for levels 1 and 2: a skipped int and four skipped shorts, two
     * shorts, an int, a skipped int and a short, plus a skipped int when withEaSize is true, then
     * a one-byte name length and the name. FileInfo receives the name, the first int, the last
     * short, and then the two shorts.
     */
    private final FileInfo readDirEntry(boolean withEaSize) {
        buffer.getInt();
        buffer.getShort();
        buffer.getShort();
        buffer.getShort();
        buffer.getShort();
        int attr = buffer.getShort();
        int sz = buffer.getShort();
        int date = buffer.getInt();
        buffer.getInt();

        int nameLength;
        nameLength = buffer.getShort();

        if (withEaSize) {
            buffer.getInt();
        }

        int len = buffer.getByte();
        int strLen = len;
        // In Unicode the length byte counts bytes, so strLen halves it (12 gives 6 characters),
        // and the buffer is word-aligned before the name is read.
        if (response.isUnicode()) {
            strLen = len / 2;
            len += 2;
            buffer.alignWord();
        } else {
            len++;
        }

        String name = buffer.getString(strLen, response.isUnicode());

        // The position is not moved explicitly, so the next entry is read straight after the name.
        position++;
        return new FileInfo(name, date, nameLength, attr, sz);
    }

    /**
     * The leading int is kept as an absolute buffer position for the next entry; the 22 skipped
     * bytes bring the buffer to the name length byte.
     */
    private final String readNameOnlyEntry() {
        int savePos;
        savePos = buffer.getInt();
        buffer.skipBytes(21 + 1);
        int len = buffer.getByte();
        int strLen = len;
        if (response.isUnicode()) {
            buffer.alignWord();
            strLen = len / 2;
            len += 2;
        } else {
            len++;
        }

        String name = buffer.getString(strLen, response.isUnicode());
        position++;
        // The jump happens only while entries remain, so after the last entry the buffer stays
        // just past the name.
        if (position < total) {
            buffer.setPosition(savePos);
        }

        return name;
    }

    /**
     * Reads one entry for levels 257, 258 and 260: two ints, six longs (the fourth skipped) and
     * two ints, then the level-specific fields, the optional short name and the name, and finally
     * moves to the next entry using an offset measured from the entry's start.
     */
    private final FileInfo readFullEntry() {
        boolean flag = ListingFlags.state;
        int savePos = buffer.getPosition();
        int nextOffset = buffer.getInt();
        int fileIndex = buffer.getInt();

        long crDTim = buffer.getLong();
        long lastAccessDTim = buffer.getLong();
        long lastWrDTim = buffer.getLong();

        buffer.getLong();
        long fileSize = buffer.getLong();
        long allocSize = buffer.getLong();

        int attr = buffer.getInt();
        int nameLen = buffer.getInt();

        // Levels 258 and 260 carry an extra word that is skipped
        if (!flag) {
            int level = getInfoLevel();
            if (level == 258) {
                buffer.getInt();
            } else if (getInfoLevel() == 260) {
                buffer.getInt();
            }
        }

        String shortName = null;

        // shortNameLen starts as the level number; when ListingFlags.state is false only level 260
        // enters the block, and the length is then replaced by the byte read from the buffer.
        int shortNameLen = getInfoLevel();
        if (flag || shortNameLen == 260) {
            if (!flag) {
                shortNameLen = buffer.getByte();
            }

            // One byte after the length is skipped; the short name is read as UTF-16 whatever the
            // reply encoding, with its byte count halved, so 16 gives 8 characters.
            buffer.skipBytes(1);
            int cachePos = buffer.getPosition();

            if (shortNameLen > 0) {
                shortName = buffer.getString(shortNameLen / 2, true);
            }

            // The short name occupies a fixed 24-byte field, so the buffer moves to the field's
            // end whatever the name's actual length.
            buffer.setPosition(cachePos + 24);
        }

        if (!flag) {
            if (response.isUnicode()) {
                // The name length is in bytes and is halved for Unicode, so 20 gives 10
                // characters.
                nameLen /= 2;
            }
        }

        String fname = buffer.getString(nameLen, response.isUnicode());
        FileInfo fEntry = new FileInfo(fname, fileSize, attr);
        fEntry.setAllocationSize(allocSize);
        fEntry.setFileId(fileIndex);

        fEntry.setShortName(shortName);

        if (!flag) {
            // A zero timestamp leaves that time unset; the other values are converted from file
            // time to milliseconds by FileTimeUtil.
            if (crDTim != 0) {
                fEntry.setCreateTime(FileTimeUtil.fileTimeToMillis(crDTim));
            }

            if (lastAccessDTim != 0) {
                fEntry.setAccessTime(FileTimeUtil.fileTimeToMillis(lastAccessDTim));
            }

            if (lastWrDTim != 0) {
                fEntry.setModifiedTime(FileTimeUtil.fileTimeToMillis(lastWrDTim));
            }
        }

        // When ListingFlags.state is false the test uses nextOffset: an entry at 100 with offset
        // 120 moves the buffer to 220, and a zero offset leaves the buffer just past the name.
        if ((flag ? crDTim : nextOffset) != 0) {
            buffer.setPosition(savePos + nextOffset);
        }

        position++;
        return fEntry;
    }

    /**
     * Reads a level 259 entry, made of a next-entry offset, a file index, a name length in bytes
     * and the name, and builds a FileInfo with size 0 and attributes 0.
     */
    private final FileInfo readShortEntry() {
        int savePos = buffer.getPosition();
        int nextOffset = buffer.getInt();

        int fileIndex = buffer.getInt();
        int fileNameLen = buffer.getInt();
        if (response.isUnicode()) {
            fileNameLen /= 2;
        }

        String fname = buffer.getString(fileNameLen, response.isUnicode());
        FileInfo fEntry = new FileInfo(fname, 0L, 0);
        fEntry.setFileId(fileIndex);
        if (nextOffset != 0) {
            buffer.setPosition(savePos + nextOffset);
        }

        position++;
        return fEntry;
    }
}
