/*
 * Presents a DataSource that may still be filling as a readable and writable cached file. openFile
 * creates the source if needed and opens it. readFile asks the session's request queue to start
 * loading the source, then polls the source until the requested range can be read or a time limit
 * passes. writeFile and truncateFile push the source's new length into a FileInfo stored on the
 * session. closeFile records the final size once the source is complete, and DebugFlags.skipChecks
 * bypasses queueing and waiting entirely.
 */
package com.drabedor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class CachedStream extends CacheFile
{
    /**
     * Backing source that every read, write, flush and truncate delegates to; finalize sets it to
     * null after closing, which is why flushFile and closeFile test for null.
     */
    protected DataSource m_source;
    /**
     * Offset of the previous checked read, starting at -1 so the first read is never counted as a
     * continuation.
     */
    protected long m_lastOffset;
    protected int m_lastLength;
    /**
     * Counts reads that begin exactly where the previous one ended, e.g. a previous read at offset
     * 1000 with n 512 followed by a read at offset 1512.
     */
    protected int m_retryCount;
    protected boolean m_closed;
    
    /**
     * The session info and channel handler are handed to the base class through its setters rather
     * than kept here.
     */
    public CachedStream(final String s, final int n, final int n2, final int n3, final SessionInfo sessionInfo, final DataSource source, final ChannelHandler chainedHandler) {
        super(s, n, n2, n3);
        this.m_lastOffset = -1L;
        this.m_lastLength = -1;
        this.m_source = source;
        this.setSessionInfo(sessionInfo);
        this.setChannelHandler(chainedHandler);
    }
    
    public final DataSource getSource() {
        return this.m_source;
    }
    
    public final boolean isClosed() {
        return this.m_closed;
    }
    
    public final void setClosed(final boolean m_closed) {
        this.m_closed = m_closed;
    }
    
    @Override
    public void openFile(final boolean b) throws IOException {
        try {
            if (!this.m_source.exists()) {
                this.m_source.create();
            }
            this.m_source.open();
        }
        catch (FileNotFoundException ex) {
            // Logs the path, session and source for the failed open, then rethrows the original
            // exception unchanged.
            Log.debug(CachedStream.messages[0] + this.getPath() + CachedStream.messages[2] + ex.toString());
            Log.debug(CachedStream.messages[1] + this.getSession());
            Log.debug(CachedStream.messages[3] + this.m_source);
            throw ex;
        }
    }
    
    @Override
    public int readFile(final byte[] source, final int n, final int bufferLength, final long n2) throws IOException {
        // The flag is read once, so one call cannot switch between the checked and unchecked paths
        // partway through.
        final boolean skipChecks = DebugFlags.skipChecks;
        if (!skipChecks) {
            if (this.m_lastOffset != -1L && n2 == this.m_lastOffset + this.m_lastLength) {
                ++this.m_retryCount;
            }
            // Source state 7 ends the read with -1 before the offset is recorded, so a later read
            // is not compared against this one.
            if (this.m_source.getState() == 7) {
                return -1;
            }
            this.m_lastOffset = n2;
            this.m_lastLength = n;
            // The queued test is repeated under the session lock so that concurrent readers on one
            // session dispatch only a single kind-0 load request.
            if (this.m_source.getState() == 0 && !this.m_source.isQueued()) {
                synchronized (this.getSession()) {
                    if (!this.m_source.isQueued()) {
                        this.getRequestQueue().dispatch(this.newCacheEntry(0));
                    }
                }
            }
        }
        if (skipChecks) {
            // With checks skipped, nothing is read and the caller gets only 1 or 0 for whether the
            // source is complete.
            return this.m_source.isComplete() ? 1 : 0;
        }
        int result = 0;
        if (!this.m_source.isComplete()) {
            // wait up to 20 seconds for the source to provide the requested range
            long waited = 0L;
            boolean done = false;
            while (!done && waited < 20000L) {
                // If the source is neither loading nor complete, nothing more will arrive, so the
                // loop ends with done still false and a TransportException follows.
                if (!this.m_source.isLoading() && !this.m_source.isComplete()) {
                    break;
                }
                final boolean complete = this.m_source.isComplete();
                if (!complete) {
                    final long a = this.m_source.getLength();
                    // Reads early if the known length plus a 65535 margin passes the range end;
                    // e.g. length 40000, offset 100000, n 4096 gives 105535 > 104096, so the read
                    // is attempted.
                    if (a != -1L && a + 65535L > n2 + n) {
                        result = this.m_source.read(source, n, bufferLength, n2);
                    }
                }
                else {
                    result = this.m_source.read(source, n, bufferLength, n2);
                }
                if (result > 0) {
                    // A partial read from a still-loading source keeps the loop going until at
                    // least n bytes arrive, while any positive read from a complete source ends
                    // it.
                    done = complete || result >= n;
                    continue;
                }
                if (complete) {
                    done = true;
                    continue;
                }
                // Each pass waits 250 ms and counts only that wait toward the limit, so about 80
                // passes fit in 20 seconds; exceptions from the wait are swallowed.
                try {
                    this.setWaiting(true);
                    System.currentTimeMillis();
                    this.m_source.waitFor(250L);
                    System.currentTimeMillis();
                    waited += 250L;
                    this.setWaiting(false);
                }
                catch (Exception ex) {}
                // Checked after every wait so a failed load raises an IOException at once instead
                // of spending the rest of the 20 seconds.
                if (this.m_source.hasFailed()) {
                    throw new IOException(CachedStream.messages[8] + this.getPath());
                }
            }
            // Reached when the time ran out or loading stopped without enough data.
            if (!done) {
                Log.debug(CachedStream.messages[7] + this.getPath() + CachedStream.messages[5] + this.getFileId());
                Log.debug(CachedStream.messages[9] + this.m_source.toString());
                throw new TransportException(CachedStream.messages[6]);
            }
            return result;
        }
        // For a complete source, a read that returns nothing is retried once after reopening the
        // source, and the second result is returned as it is.
        result = this.m_source.read(source, n, bufferLength, n2);
        if (result <= 0) {
            this.m_source.close();
            this.m_source.open();
            result = this.m_source.read(source, n, bufferLength, n2);
        }
        return result;
    }
    
    @Override
    public void writeFile(final byte[] array, final int n, final int n2, final long n3) throws IOException {
        // Access mode 0 rejects writes before the source is touched.
        if (this.getAccessMode() == 0) {
            throw new ClosedException(CachedStream.messages[4]);
        }
        this.m_source.write(array, n, n2, n3);
        this.incrementWriteCount();
        final long a = this.m_source.getLength();
        // A length of -1 means the source cannot report it, so the cached size is left alone.
        if (a != -1L) {
            this.updateCache(a, -1L);
        }
    }
    
    @Override
    public void flushFile() throws IOException {
        if (this.m_source != null && this.m_source.isOpen()) {
            this.m_source.flush();
        }
    }
    
    @Override
    public long seekFile(final long n, final int n2) throws IOException {
        // Seeking is not delegated; every call returns 0 and the source position is unchanged.
        return 0L;
    }
    
    @Override
    public void truncateFile(final long n) throws IOException {
        if (this.getAccessMode() == 0) {
            throw new ClosedException(CachedStream.messages[4]);
        }
        this.m_source.truncate(n);
        // The new length is passed as both the size and the write time.
        this.updateCache(n, n);
        this.incrementWriteCount();
    }
    
    @Override
    public void closeFile() {
        if (this.m_source != null) {
            try {
                // Size is recorded only for a complete, open source; the source is closed either
                // way, and any IOException is logged rather than thrown.
                if (this.m_source.isComplete() && this.m_source.isOpen()) {
                    final long a = this.m_source.getLength();
                    if (a != -1L) {
                        this.setFileSize(a);
                    }
                }
                this.m_source.close();
            }
            catch (IOException ex) {
                Log.debug(CachedStream.messages[11] + this.getName() + CachedStream.messages[5] + this.getFileId() + CachedStream.messages[12]);
                Log.error(ex);
            }
        }
    }
    
    /**
     * Does nothing unless caching is enabled, the session holds a FileInfo and its size differs
     * from the new one. The write time is then replaced when n is not -1, or when the new size
     * exceeds the stored write time.
     */
    protected final void updateCache(final long size, final long n) {
        if (this.isCacheEnabled()) {
            final FileInfo info = (FileInfo)this.getSession().getAttribute(CachedStream.messages[10]);
            if (info != null && info.getSizeLong() != size) {
                info.setSizeLong(size);
                if (n != -1L || info.getSizeLong() > info.getWriteTime()) {
                    info.setWriteTime(n);
                }
            }
        }
    }
    
    /**
     * Builds the request readFile dispatches, carrying this stream's ids, the source's task, the
     * full name and the session.
     */
    protected OptionSet newCacheEntry(final int n) {
        return new CacheEntryImpl(n, this.getFileId(), this.getStreamId(), this.m_source.getTask(), this.getFullName(), this.getSession());
    }
    
    /**
     * Closes a still-open source when the object is collected; the reference is cleared only if
     * the close succeeds.
     */
    @Override
    protected void finalize() {
        if (this.m_source != null && this.m_source.isOpen()) {
            try {
                this.m_source.close();
                this.m_source = null;
            }
            catch (Exception ex) {
                Log.error(ex);
            }
        }
    }
    
    /**
     * Text fragments joined with paths and ids to form log lines and exception messages.
     */
    private static final String[] messages = new String[13];
    
    static {
        CachedStream.messages[0] = "";
        CachedStream.messages[1] = "";
        CachedStream.messages[2] = "";
        CachedStream.messages[3] = "";
        CachedStream.messages[4] = "";
        CachedStream.messages[5] = "";
        CachedStream.messages[6] = "";
        CachedStream.messages[7] = "";
        CachedStream.messages[8] = "";
        CachedStream.messages[9] = "";
        CachedStream.messages[10] = "";
        CachedStream.messages[11] = "";
        CachedStream.messages[12] = "";
    }
}
