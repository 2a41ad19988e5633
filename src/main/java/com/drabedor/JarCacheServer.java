/*
 * Keeps a local temporary file for each cache session, fills it from a backing data store in the
 * background, and writes it back to the store once it is complete. readResponse must run first. It
 * parses and checks the options, validates the cache root and the repository, creates the first
 * temporary directory and starts the WorkerPool that receives every job passed to dispatch.
 * openStream and writeChunk build load and store jobs around a CachedStream. runJob fills the
 * local file, either directly from the store or by extracting it from a bundle JAR that
 * writeBundle produced earlier. Every cache session carries its file details under ATTRIBUTE_KEY;
 * the change callbacks use them to delete the file, and throttleBundle, saveEntry and writeBundle
 * mark them as the entry moves between states.
 */
package com.drabedor;

import com.drabedor.util.NumberParser;
import com.drabedor.util.PropertySet;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import org.apache.log4j.Logger;

/**
 * The class has three roles. It handles request channels through openStream and writeChunk,
 * processes jobs through runJob and dispatchJob, and acts as a change listener, which readResponse
 * registers with the cache manager through addListener. All three roles work on the same
 * SessionInfo objects, obtained from the cache field.
 */
public class JarCacheServer implements ChannelHandler, Cacheable, ChangeListener {
    private static final Logger log = Logger.getLogger(JarCacheServer.class);
    /**
     * These are the result codes shared by runJob, dispatchJob, saveEntry, writeBundle and
     * loadEntryFromJar. A job step either completes, asks to be run again later, or fails for
     * good.
     */
    public static final int STEP_COMPLETED = 0;
    public static final int STEP_RETRY = 1;
    public static final int STEP_FAILED = 2;
    /**
     * The five String constants below have no initializer here. The static block assigns each of
     * them exactly once, during its first five passes.
     */
    public static final String DEFAULT_TEMP_PREFIX;
    public static final String DEFAULT_ENTRY_PREFIX;
    public static final String CACHE_FILE_PREFIX;
    public static final String ATTRIBUTE_KEY;
    public static final int DEFAULT_RETRY_COUNT = 4;
    public static final int DEFAULT_PRIORITY = 1;
    /**
     * This is the upper bound on the 250 ms polls that loadEntryFromJar makes while another thread
     * loads the same bundle. A waiting job therefore gives up after about 50 × 250 = 12,500 ms and
     * returns STEP_RETRY.
     */
    public static final int WAIT_LOOP_LIMIT = 50;
    /**
     * Used as the default for maxFilesPerDir when bundling is enabled but no file-count option is
     * configured.
     */
    public static final int DEFAULT_MAX_JOBS = 25;
    /**
     * These are lower bounds that readResponse enforces. A configured bundle file limit below 5,
     * or a byte limit below 100000, aborts configuration with a CacheException.
     */
    public static final int MIN_FILES_PER_DIR = 5;
    /**
     * Default byte limit for one bundle. throttleBundle closes the open bundle once the bytes it
     * has charged reach this value.
     */
    public static final int DEFAULT_MAX_BYTES_PER_DIR = 200000;
    public static final int MIN_BYTES_PER_DIR = 100000;
    /**
     * writeChunk adds this to the current time when a stream that is still pending is already
     * closed. Its session then expires about three seconds later instead of after the full cache
     * timeout.
     */
    public static final long STALE_DELAY_MS = 3000L;
    public static final long RETRY_DELAY_MS = 3000L;
    public static final long DEFAULT_SESSION_TIMEOUT_MS = 10000L;
    /**
     * This value has two uses: it is the copy buffer size when a member is extracted from a bundle
     * JAR, and it is the smallest charge throttleBundle records per file. A 10-byte file therefore
     * counts as 1024 bytes toward the bundle byte limit.
     */
    public static final int MIN_BUFFER_SIZE = 1024;
    /**
     * Session timeout used when bundling is on but no timeout option is given. A configured value
     * is given in seconds; after conversion to milliseconds it must lie between MIN_TIMEOUT_MS and
     * MAX_TIMEOUT_MS inclusive.
     */
    public static final long DEFAULT_TIMEOUT_MS = 5000L;
    public static final long MIN_TIMEOUT_MS = 2000L;
    public static final long MAX_TIMEOUT_MS = 60000L;
    /**
     * Default for maxEntryBytes. A configured value must lie between MIN_READ_LIMIT (64 KiB) and
     * MAX_READ_LIMIT (1 GiB) inclusive, or readResponse rejects it.
     */
    public static final long DEFAULT_READ_LIMIT = 524288L;
    public static final long MIN_READ_LIMIT = 65536L;
    public static final long MAX_READ_LIMIT = 1073741824L;
    public static final long DEFAULT_WRITE_LIMIT = 524288L;
    public static final String CACHE_KEY_PREFIX;
    /**
     * Expiry extension of five minutes. loadEntryFromJar applies it to a bundle JAR session
     * whenever it creates that session or waits on one that already exists.
     */
    public static final long BUNDLE_TIMEOUT_MS = 300000L;
    public static final int DEFAULT_FLAGS = 0;
    
    private String host;
    
    private int maxConnections;
    
    private int maxThreads;
    
    /** Flag to indicate if debugging messages are generated. */
    private boolean debug;
    
    /** Number of reader threads for the cache writer. */
    private int minThreads;
    
    /** Number of writer threads for the cache writer. */
    private int maxThreadsLimit;
    
    /**
	 * Entries smaller than this size are added to a cache bundle.
	 */
    private long minFileSize;
    
    /**
	 * The maximum number of files in a cache bundle.
	 */
    private int maxFilesPerDir;
    
    /**
	 * The maximum number of bytes in a cache bundle.
	 */
    private int maxBytesPerDir;
    
    // Cache service configuration and state data
    //
    private CacheConfig config;
    /**
     * Cache manager taken from the configuration in readResponse. The sessions it hands out also
     * act as locks in openEntry, findSession, getOrCreateEntry and loadEntryFromJar.
     */
    private CacheManager cache;
    /**
     * The repository from the configuration, cast to DataStore in readResponse after its checks
     * pass. Every load, save, delete and bundle registration in this class goes through it.
     */
    private DataStore store;
    
    // Asynchronous cache writer
    //
    WorkerPool cacheWriter;
    
    /**
	 * Optional parameter to indicate the maximum size of a cache entry.
	 * <p>
	 * The default value is <code>DEFAULT_READ_LIMIT</code> bytes.
	 */
    private long maxEntryBytes = DEFAULT_READ_LIMIT;
    
    /** Flag to indicate if the temporary bundle files are kept. */
    private boolean storeTemp;
    
    /** Optional compression level value */
    private int compressionLevel;
    
    // Cache root directory and temporary directory
    //
    private String cacheRoot;
    /**
     * Directory form of cacheRoot. readResponse checks that it exists, is a directory and is
     * writable, and later passes it to cleanupFiles.
     */
    private File cacheRootDir;
    /**
     * Name prefix for the temporary directories under cacheRoot; newTempDir appends dirCounter to
     * it.
     */
    private String tempPrefix = DEFAULT_TEMP_PREFIX;
    /**
     * Prefix for the names of entry files and of JAR members. getOrCreateEntry and writeBundle
     * read it through getEntryPrefix.
     */
    private String entryPrefix = DEFAULT_ENTRY_PREFIX;
    /**
     * Path of the temporary directory that new entries currently go into. onChangeRequested never
     * deletes a parent directory whose path starts with this value.
     */
    private String currentDirPath;
    /**
     * Directory in which getOrCreateEntry creates new entry files and writeBundle creates its
     * temporary JARs. It is replaced whenever newTempDir runs.
     */
    private File tempDir;
    /**
     * newTempDir increments this on every call, so successive directories get the suffixes 0, 1, 2
     * and so on.
     */
    private int dirCounter;
    /**
     * Number of entries created in the current temporary directory. getOrCreateEntry reads and
     * changes it while holding the lock on this instance, and newTempDir resets it to 0.
     */
    private int dirUseCount;
    /**
     * Maximum number of new entries per temporary directory: 500 by default, or 10 to 20000 when
     * configured.
     */
    private int maxDirUses;
    
    // Configuration and state variables for cache bundling
    //
    int bundleCounter;
    /**
     * Bytes charged to the open bundle so far, with a charge of at least 1024 per file. It is
     * reset to 0 when the bundle closes.
     */
    int bundleBytes;
    /**
     * Number of files in the open bundle. It is reset to 0 when the bundle closes.
     */
    int bundleFiles;
    /**
     * Time at which the last job joined the open bundle. It is 0 straight after a bundle has
     * closed.
     */
    long lastBundleTime;
    /**
     * Lock for the four bundle fields above; throttleBundle does all of its reads and writes while
     * holding it.
     */
    Object bundleLock = new Object();
    
    // Session timeout period
    //
    private long sessionTimeout;
    
    // Cache cleanup thread
    //
    private CleanupTask cleaner;
    
    // Cache event listeners
    private FilterList listeners;

    /**
     * Table of 106 messages and option names, filled once by the static block. Logging and
     * readResponse index into it directly, so the slot numbers used in the methods must stay in
     * step with the order in which the table is filled.
     */
    private static final String[] strings;

    // Decode the string table
    static {
        // The block works as a small state machine. selector chooses where the next finished
        // string is stored, encoded holds its source characters, and the decode label restarts the
        // work for each string.
        String[] table = new String[106];
        String[] target = table;
        // Slot written by the default branch and by cases 0 to 104. It stays at 0 during the first
        // five passes, because those passes write into locals instead.
        int index = 0;
        String encoded = "";
        // Starting at 105 makes the first five passes, cases 105 to 109, fill the five prefix
        // locals. Case 109 then sets selector to -1, which reaches the default branch and fills
        // slot 0. Cases 0 to 104 fill slots 1 to 105, and case 104 ends the loop with the full
        // table.
        int selector = 105;
        String entryPrefixValue = null;
        String attributeKeyValue = null;
        String tempPrefixValue = null;
        String filePrefixValue = null;
        String keyPrefixValue = null;
        String[] decoded = null;

        decode: while (true) {
            int current = selector;
            // Each pass transforms a fresh char array in place. pos walks from 0 up to limit,
            // which is the array length.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-character input starts directly in the transform state; any other length runs
            // the completion check first.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                // Each visit to state 0 transforms one character: the character at pos is XORed
                // with one of five keys, chosen by pos % 5, and then pos advances.
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 126;
                                break;
                            case 1:
                                key = 46;
                                break;
                            case 2:
                                key = 4;
                                break;
                            case 3:
                                key = 90;
                                break;
                            default:
                                key = 42;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        // limit is the array length, so for any non-empty array this exits after a
                        // single character. The two lines after it run only when limit is 0.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                // In state 1, once every character has been visited, the string is interned and
                // stored according to current. Otherwise control falls back to state 0 for the
                // next character.
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    // Each case stores the value, sets up the slot and selector for the following
                    // pass, and restarts the outer loop with continue decode.
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            selector = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            selector = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            selector = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            selector = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            selector = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            selector = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = table;
                            index = 8;
                            encoded = "";
                            selector = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = table;
                            index = 9;
                            encoded = "";
                            selector = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            target = table;
                            index = 10;
                            encoded = "";
                            selector = 9;
                            continue decode;
                        case 9:
                            target[index] = value;
                            target = table;
                            index = 11;
                            encoded = "";
                            selector = 10;
                            continue decode;
                        case 10:
                            target[index] = value;
                            target = table;
                            index = 12;
                            encoded = "";
                            selector = 11;
                            continue decode;
                        case 11:
                            target[index] = value;
                            target = table;
                            index = 13;
                            encoded = "";
                            selector = 12;
                            continue decode;
                        case 12:
                            target[index] = value;
                            target = table;
                            index = 14;
                            encoded = "";
                            selector = 13;
                            continue decode;
                        case 13:
                            target[index] = value;
                            target = table;
                            index = 15;
                            encoded = "";
                            selector = 14;
                            continue decode;
                        case 14:
                            target[index] = value;
                            target = table;
                            index = 16;
                            encoded = "";
                            selector = 15;
                            continue decode;
                        case 15:
                            target[index] = value;
                            target = table;
                            index = 17;
                            encoded = "";
                            selector = 16;
                            continue decode;
                        case 16:
                            target[index] = value;
                            target = table;
                            index = 18;
                            encoded = "";
                            selector = 17;
                            continue decode;
                        case 17:
                            target[index] = value;
                            target = table;
                            index = 19;
                            encoded = "";
                            selector = 18;
                            continue decode;
                        case 18:
                            target[index] = value;
                            target = table;
                            index = 20;
                            encoded = "";
                            selector = 19;
                            continue decode;
                        case 19:
                            target[index] = value;
                            target = table;
                            index = 21;
                            encoded = "";
                            selector = 20;
                            continue decode;
                        case 20:
                            target[index] = value;
                            target = table;
                            index = 22;
                            encoded = "";
                            selector = 21;
                            continue decode;
                        case 21:
                            target[index] = value;
                            target = table;
                            index = 23;
                            encoded = "";
                            selector = 22;
                            continue decode;
                        case 22:
                            target[index] = value;
                            target = table;
                            index = 24;
                            encoded = "";
                            selector = 23;
                            continue decode;
                        case 23:
                            target[index] = value;
                            target = table;
                            index = 25;
                            encoded = "";
                            selector = 24;
                            continue decode;
                        case 24:
                            target[index] = value;
                            target = table;
                            index = 26;
                            encoded = "";
                            selector = 25;
                            continue decode;
                        case 25:
                            target[index] = value;
                            target = table;
                            index = 27;
                            encoded = "";
                            selector = 26;
                            continue decode;
                        case 26:
                            target[index] = value;
                            target = table;
                            index = 28;
                            encoded = "";
                            selector = 27;
                            continue decode;
                        case 27:
                            target[index] = value;
                            target = table;
                            index = 29;
                            encoded = "";
                            selector = 28;
                            continue decode;
                        case 28:
                            target[index] = value;
                            target = table;
                            index = 30;
                            encoded = "";
                            selector = 29;
                            continue decode;
                        case 29:
                            target[index] = value;
                            target = table;
                            index = 31;
                            encoded = "";
                            selector = 30;
                            continue decode;
                        case 30:
                            target[index] = value;
                            target = table;
                            index = 32;
                            encoded = "";
                            selector = 31;
                            continue decode;
                        case 31:
                            target[index] = value;
                            target = table;
                            index = 33;
                            encoded = "";
                            selector = 32;
                            continue decode;
                        case 32:
                            target[index] = value;
                            target = table;
                            index = 34;
                            encoded = "";
                            selector = 33;
                            continue decode;
                        case 33:
                            target[index] = value;
                            target = table;
                            index = 35;
                            encoded = "";
                            selector = 34;
                            continue decode;
                        case 34:
                            target[index] = value;
                            target = table;
                            index = 36;
                            encoded = "";
                            selector = 35;
                            continue decode;
                        case 35:
                            target[index] = value;
                            target = table;
                            index = 37;
                            encoded = "";
                            selector = 36;
                            continue decode;
                        case 36:
                            target[index] = value;
                            target = table;
                            index = 38;
                            encoded = "";
                            selector = 37;
                            continue decode;
                        case 37:
                            target[index] = value;
                            target = table;
                            index = 39;
                            encoded = "";
                            selector = 38;
                            continue decode;
                        case 38:
                            target[index] = value;
                            target = table;
                            index = 40;
                            encoded = "";
                            selector = 39;
                            continue decode;
                        case 39:
                            target[index] = value;
                            target = table;
                            index = 41;
                            encoded = "";
                            selector = 40;
                            continue decode;
                        case 40:
                            target[index] = value;
                            target = table;
                            index = 42;
                            encoded = "";
                            selector = 41;
                            continue decode;
                        case 41:
                            target[index] = value;
                            target = table;
                            index = 43;
                            encoded = "";
                            selector = 42;
                            continue decode;
                        case 42:
                            target[index] = value;
                            target = table;
                            index = 44;
                            encoded = "";
                            selector = 43;
                            continue decode;
                        case 43:
                            target[index] = value;
                            target = table;
                            index = 45;
                            encoded = "";
                            selector = 44;
                            continue decode;
                        case 44:
                            target[index] = value;
                            target = table;
                            index = 46;
                            encoded = "";
                            selector = 45;
                            continue decode;
                        case 45:
                            target[index] = value;
                            target = table;
                            index = 47;
                            encoded = "";
                            selector = 46;
                            continue decode;
                        case 46:
                            target[index] = value;
                            target = table;
                            index = 48;
                            encoded = "";
                            selector = 47;
                            continue decode;
                        case 47:
                            target[index] = value;
                            target = table;
                            index = 49;
                            encoded = "";
                            selector = 48;
                            continue decode;
                        case 48:
                            target[index] = value;
                            target = table;
                            index = 50;
                            encoded = "";
                            selector = 49;
                            continue decode;
                        case 49:
                            target[index] = value;
                            target = table;
                            index = 51;
                            encoded = "";
                            selector = 50;
                            continue decode;
                        case 50:
                            target[index] = value;
                            target = table;
                            index = 52;
                            encoded = "";
                            selector = 51;
                            continue decode;
                        case 51:
                            target[index] = value;
                            target = table;
                            index = 53;
                            encoded = "";
                            selector = 52;
                            continue decode;
                        case 52:
                            target[index] = value;
                            target = table;
                            index = 54;
                            encoded = "";
                            selector = 53;
                            continue decode;
                        case 53:
                            target[index] = value;
                            target = table;
                            index = 55;
                            encoded = "";
                            selector = 54;
                            continue decode;
                        case 54:
                            target[index] = value;
                            target = table;
                            index = 56;
                            encoded = "";
                            selector = 55;
                            continue decode;
                        case 55:
                            target[index] = value;
                            target = table;
                            index = 57;
                            encoded = "";
                            selector = 56;
                            continue decode;
                        case 56:
                            target[index] = value;
                            target = table;
                            index = 58;
                            encoded = "";
                            selector = 57;
                            continue decode;
                        case 57:
                            target[index] = value;
                            target = table;
                            index = 59;
                            encoded = "";
                            selector = 58;
                            continue decode;
                        case 58:
                            target[index] = value;
                            target = table;
                            index = 60;
                            encoded = "";
                            selector = 59;
                            continue decode;
                        case 59:
                            target[index] = value;
                            target = table;
                            index = 61;
                            encoded = "";
                            selector = 60;
                            continue decode;
                        case 60:
                            target[index] = value;
                            target = table;
                            index = 62;
                            encoded = "";
                            selector = 61;
                            continue decode;
                        case 61:
                            target[index] = value;
                            target = table;
                            index = 63;
                            encoded = "";
                            selector = 62;
                            continue decode;
                        case 62:
                            target[index] = value;
                            target = table;
                            index = 64;
                            encoded = "";
                            selector = 63;
                            continue decode;
                        case 63:
                            target[index] = value;
                            target = table;
                            index = 65;
                            encoded = "";
                            selector = 64;
                            continue decode;
                        case 64:
                            target[index] = value;
                            target = table;
                            index = 66;
                            encoded = "";
                            selector = 65;
                            continue decode;
                        case 65:
                            target[index] = value;
                            target = table;
                            index = 67;
                            encoded = "";
                            selector = 66;
                            continue decode;
                        case 66:
                            target[index] = value;
                            target = table;
                            index = 68;
                            encoded = "";
                            selector = 67;
                            continue decode;
                        case 67:
                            target[index] = value;
                            target = table;
                            index = 69;
                            encoded = "";
                            selector = 68;
                            continue decode;
                        case 68:
                            target[index] = value;
                            target = table;
                            index = 70;
                            encoded = "";
                            selector = 69;
                            continue decode;
                        case 69:
                            target[index] = value;
                            target = table;
                            index = 71;
                            encoded = "";
                            selector = 70;
                            continue decode;
                        case 70:
                            target[index] = value;
                            target = table;
                            index = 72;
                            encoded = "";
                            selector = 71;
                            continue decode;
                        case 71:
                            target[index] = value;
                            target = table;
                            index = 73;
                            encoded = "";
                            selector = 72;
                            continue decode;
                        case 72:
                            target[index] = value;
                            target = table;
                            index = 74;
                            encoded = "";
                            selector = 73;
                            continue decode;
                        case 73:
                            target[index] = value;
                            target = table;
                            index = 75;
                            encoded = "";
                            selector = 74;
                            continue decode;
                        case 74:
                            target[index] = value;
                            target = table;
                            index = 76;
                            encoded = "";
                            selector = 75;
                            continue decode;
                        case 75:
                            target[index] = value;
                            target = table;
                            index = 77;
                            encoded = "";
                            selector = 76;
                            continue decode;
                        case 76:
                            target[index] = value;
                            target = table;
                            index = 78;
                            encoded = "";
                            selector = 77;
                            continue decode;
                        case 77:
                            target[index] = value;
                            target = table;
                            index = 79;
                            encoded = "";
                            selector = 78;
                            continue decode;
                        case 78:
                            target[index] = value;
                            target = table;
                            index = 80;
                            encoded = "";
                            selector = 79;
                            continue decode;
                        case 79:
                            target[index] = value;
                            target = table;
                            index = 81;
                            encoded = "";
                            selector = 80;
                            continue decode;
                        case 80:
                            target[index] = value;
                            target = table;
                            index = 82;
                            encoded = "";
                            selector = 81;
                            continue decode;
                        case 81:
                            target[index] = value;
                            target = table;
                            index = 83;
                            encoded = "";
                            selector = 82;
                            continue decode;
                        case 82:
                            target[index] = value;
                            target = table;
                            index = 84;
                            encoded = "";
                            selector = 83;
                            continue decode;
                        case 83:
                            target[index] = value;
                            target = table;
                            index = 85;
                            encoded = "";
                            selector = 84;
                            continue decode;
                        case 84:
                            target[index] = value;
                            target = table;
                            index = 86;
                            encoded = "";
                            selector = 85;
                            continue decode;
                        case 85:
                            target[index] = value;
                            target = table;
                            index = 87;
                            encoded = "";
                            selector = 86;
                            continue decode;
                        case 86:
                            target[index] = value;
                            target = table;
                            index = 88;
                            encoded = "";
                            selector = 87;
                            continue decode;
                        case 87:
                            target[index] = value;
                            target = table;
                            index = 89;
                            encoded = "";
                            selector = 88;
                            continue decode;
                        case 88:
                            target[index] = value;
                            target = table;
                            index = 90;
                            encoded = "";
                            selector = 89;
                            continue decode;
                        case 89:
                            target[index] = value;
                            target = table;
                            index = 91;
                            encoded = "";
                            selector = 90;
                            continue decode;
                        case 90:
                            target[index] = value;
                            target = table;
                            index = 92;
                            encoded = "";
                            selector = 91;
                            continue decode;
                        case 91:
                            target[index] = value;
                            target = table;
                            index = 93;
                            encoded = "";
                            selector = 92;
                            continue decode;
                        case 92:
                            target[index] = value;
                            target = table;
                            index = 94;
                            encoded = "";
                            selector = 93;
                            continue decode;
                        case 93:
                            target[index] = value;
                            target = table;
                            index = 95;
                            encoded = "";
                            selector = 94;
                            continue decode;
                        case 94:
                            target[index] = value;
                            target = table;
                            index = 96;
                            encoded = "";
                            selector = 95;
                            continue decode;
                        case 95:
                            target[index] = value;
                            target = table;
                            index = 97;
                            encoded = "";
                            selector = 96;
                            continue decode;
                        case 96:
                            target[index] = value;
                            target = table;
                            index = 98;
                            encoded = "";
                            selector = 97;
                            continue decode;
                        case 97:
                            target[index] = value;
                            target = table;
                            index = 99;
                            encoded = "";
                            selector = 98;
                            continue decode;
                        case 98:
                            target[index] = value;
                            target = table;
                            index = 100;
                            encoded = "";
                            selector = 99;
                            continue decode;
                        case 99:
                            target[index] = value;
                            target = table;
                            index = 101;
                            encoded = "";
                            selector = 100;
                            continue decode;
                        case 100:
                            target[index] = value;
                            target = table;
                            index = 102;
                            encoded = "";
                            selector = 101;
                            continue decode;
                        case 101:
                            target[index] = value;
                            target = table;
                            index = 103;
                            encoded = "";
                            selector = 102;
                            continue decode;
                        case 102:
                            target[index] = value;
                            target = table;
                            index = 104;
                            encoded = "";
                            selector = 103;
                            continue decode;
                        case 103:
                            target[index] = value;
                            target = table;
                            index = 105;
                            encoded = "";
                            selector = 104;
                            continue decode;
                        // Final pass: slot 105 is filled, and the finished table is handed to
                        // decoded so that it can be assigned to strings after the loop.
                        case 104:
                            target[index] = value;
                            decoded = table;
                            break decode;
                        // The five prefix passes store into locals, not into the table, and leave
                        // index unchanged.
                        case 105:
                            entryPrefixValue = value;
                            encoded = "";
                            selector = 106;
                            continue decode;
                        case 106:
                            attributeKeyValue = value;
                            encoded = "";
                            selector = 107;
                            continue decode;
                        case 107:
                            tempPrefixValue = value;
                            encoded = "";
                            selector = 108;
                            continue decode;
                        case 108:
                            filePrefixValue = value;
                            encoded = "";
                            selector = 109;
                            continue decode;
                        case 109:
                            keyPrefixValue = value;
                            encoded = "";
                            // -1 matches no case label, so the next pass goes to the default
                            // branch, which starts the table at slot 0.
                            selector = -1;
                            continue decode;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            selector = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }

        // The static finals are assigned only after the loop, which gives each of them exactly one
        // definite assignment.
        DEFAULT_ENTRY_PREFIX = entryPrefixValue;
        ATTRIBUTE_KEY = attributeKeyValue;
        DEFAULT_TEMP_PREFIX = tempPrefixValue;
        CACHE_FILE_PREFIX = filePrefixValue;
        CACHE_KEY_PREFIX = keyPrefixValue;
        strings = decoded;
    }

    @Override
    public int count() {
        // Returns a fixed 28, whatever the configuration or the state of the cache.
        return 28;
    }

    public final CacheConfig getConfig(){ 
        return config;
    }

    public final int getCompressionLevel(){
        return compressionLevel;
    } 

    protected final CacheManager getCache(){
        return cache;
    }

    public final String getCacheRoot(){
        return cacheRoot;
    } 

    public final File getCacheRootDir(){
        return cacheRootDir;
    } 

    /**
     * This value changes whenever newTempDir switches directories, so callers should read it again
     * rather than keep the File from an earlier call.
     */
    public final File getTempDir(){
        return tempDir;
    } 

    public final boolean isStoreTemp(){
        return storeTemp;
    } 

    public final DataStore getStore(){
        return store;
    } 

    @Override
    public void handleError(Filter listener) throws CacheException {
        if (listeners == null){
            listeners = new FilterList();
        }
        
        listeners.add(listener);
    }

    public final boolean hasListeners(){
        // Reports only whether the list has been created, which happens on the first handleError
        // call.
        return listeners != null;
    } 

    public final boolean isDebug(){
        return debug;
    } 

    public final int getMaxConnections(){
        return maxConnections;
    } 

    public final int getMaxThreads(){
        return maxThreads;
    } 

    public final String getHost(){
        return host;
    } 

    public final long getMinFileSize(){
        return minFileSize;
    } 

    public final int getMaxFilesPerDir(){
        return maxFilesPerDir;
    } 

    public final int getMaxBytesPerDir(){
        return maxBytesPerDir;
    } 

    public final long getSessionTimeout(){
        return sessionTimeout;
    } 

    public final String getTempPrefix(){
        return tempPrefix;
    } 

    public final String getEntryPrefix(){
        return entryPrefix;
    } 

    @Override
    public NetworkFile openStream(MemberInfo request, int minBytes, int maxBytes, int encoding, boolean checksum, boolean passive)
        throws IOException, FileNotFoundException {

        request.getFullName();
        // The second element returned by UrlParser.splitPath becomes the entry key that both
        // transaction kinds receive.
        String entryKey = UrlParser.splitPath(request.getName())[1];

        // Start a cache session for this request
        
        SessionInfo cacheSession = cache.getSession(request.getFullName(), true);

        // Extend the expiry timeout value
        
        cacheSession.setExpiry(System.currentTimeMillis() + getConfig().getCacheTimeout());

        // Before this point the session was created if needed and its expiry pushed to now plus
        // the configured cache timeout. Every request, passive or not, therefore keeps its session
        // alive.
        CacheFile transaction;

        // Non-passive requests go through a local file. getOrCreateEntry finds or creates that
        // file while holding the session lock.
        if (!passive) {

            // Create a transfer session using a cache entry

            CachedStream stream = getOrCreateEntry(cacheSession, request, entryKey, minBytes, maxBytes, encoding);
            transaction = stream;

            DataSource session = stream.getSource();
            
            // A load job is considered only when checksum is false and the request is not of the
            // standard type. In every other case the source goes straight to state 3, the state
            // that loadEntryFromJar treats as ready.
            if (!checksum && !request.isStandardType()) {
                // Only requests with flag 4 set, and whose source is not yet queued, start a load.
                // Otherwise the local file is used as it stands.
                if ( request.hasFlag4() && !session.isQueued()) {

                    // Make sure no other thread is loading this entry

                    synchronized( stream.getSession()) {

                        stream.setChecksum(checksum);
                        stream.flushFile();

                        // isQueued is checked again inside the lock on the stream's session. Two
                        // requests racing for the same entry therefore queue at most one load job;
                        // the outer check only avoids taking the lock needlessly.
                        if ( !session.isQueued()) {

                            // Load the cache entry from the repository
                            dispatch(new CacheEntryImpl(0, stream.getFileId(), stream.getStreamId(), session
                                .getTask(), stream.getFullName(), cacheSession));
                        }
                    }

                    if (isDebug())
                        log.debug(strings[96]);
                }
            }
            else {
                session.setState(3);
            }
        }
        else {

            // Create a reader session using the repository

            transaction = new PassThroughTransaction(entryKey, minBytes, encoding, cacheSession);

            // Passive transactions create no local file and queue no job, so the session expiry
            // set above is their only side effect here.
            if (isDebug())
                log.debug(strings[95] + cacheSession);
        }

        return transaction; 
    }

    @Override
    public void writeChunk(SessionContext thread, NetworkFile ch)
        throws IOException {

        // Only CachedStream channels are handled; any other channel passes through without effect.
        if (ch instanceof CachedStream) {

            CachedStream cstream = (CachedStream) ch;

            // Flush any pending output

            cstream.flushFile();

            DataSource session = cstream.getSource();

            // When the local file is complete, its modification time and length are copied onto
            // the channel, so that the size check for bundling below sees the real length.
            if (session.isComplete()) {
            
                File fentry = new File(session.getPath());
                ch.setLastModified(fentry.lastModified());
                ch.setFileSize(fentry.length());
                
                // Save the cache entry if it has not been stored yet
            
                if ( !session.isStored()) {
                    
                    // A first argument of 1 marks a store job, unlike the 0 that openStream uses
                    // for load jobs.
                    CacheEntryImpl storeJob = new CacheEntryImpl(
                        1,
                        cstream.getFileId(),
                        cstream.getStreamId(),
                        session.getTask(),
                        ch.getFullName(),
                        cstream.getSession());
                
                    // State 4 is set before the job is submitted. onChanged skips deleting files
                    // in state 4, so a queued save keeps its file until the writer reaches it.
                    session.setState(4, true);
                
                    // Bundling applies only when it is enabled and the file is smaller than
                    // minFileSize. With minFileSize 4096, a 1500-byte file is tagged by
                    // throttleBundle, while a 5000-byte file is saved on its own. The job is
                    // dispatched in both cases.
                    if ( getMinFileSize() > 0 && ch.getFileSize() < getMinFileSize()) {
                    
                        // Add the entry to a cache bundle
                    
                        throttleBundle( storeJob, ch);
                    }
                
                    // Add the pending job to the cache writer
                
                    dispatch(storeJob);
                }
                else if ( isDebug())
                    log.debug(strings[28] + session);
            }
            else if ( cstream.getSession().getState() == 0) {
                // An incomplete stream whose session is in state 0 has its expiry pushed forward:
                // three seconds if the stream is closed, or the full cache timeout otherwise.
                long delay = System.currentTimeMillis();
                
                if ( cstream.isClosed()) {
                    delay += STALE_DELAY_MS;
                }
                else {

                    // Update the expiry of the cache session
                    
                    delay += getConfig().getCacheTimeout();
                }
                
                cstream.getSession().setExpiry(delay);
            }
        }
    }

    /**
	 * Remove a cache entry.
	 * 
	 * @param entry java.lang.String
	 * @param code int
	 * @param seq int
	 */
    @Override
    public void connect(String entry, int code, int seq)
        throws IOException  {

        try {
            SessionInfo session = cache.getSession( entry, false);
            if ( session != null) {
                // removeAttribute returns the details it detached. The file can then be deleted
                // without the session still pointing at it.
                FileTask task = (FileTask) session.removeAttribute(ATTRIBUTE_KEY);
                if ( task != null) {

                    try {
                        // Close the file

                        task.deleteFile();
                    }
                    catch (Exception ex) {
                        if (isDebug()) {
                            log.debug(strings[93] + task.getPath());
                        }
                    }
                }
            }

            // Remove the stored copy

            getStore().deleteRecords(code, seq);
        }
        catch (Exception ex) {
            if (isDebug()) {
                log.debug(strings[94] + ex.toString());
            }
        }
    }

    @Override
    public void dispatch(OptionSet job) {
        cacheWriter.submit( job);
    }

    @Override
    public int runJob(OptionSet o) throws Exception {
        
        // Get the cache entry job details
    
        long startTime = 0L;
        CacheEntryImpl entry = (CacheEntryImpl) o;
    
        if (isDebug()) {
            log.debug(strings[35] + entry.toString()
                + strings[25] + Thread.currentThread().getName());
            // Start time is taken only in debug mode, because only the debug log uses the elapsed
            // time.
            startTime = System.currentTimeMillis();
        }
            
        // Make sure the cache session exists
    
        File fentry = new File(entry.getFilePath());
        // findSession wraps the session's file details in a new DataSource; null means the session
        // no longer exists.
        DataSource session = findSession( entry.getEntryName());
    
        // Both the local file and the session must still exist. Otherwise the job fails and, if
        // the session is still there, its source is put in state 7.
        if ( fentry.exists() && session != null) {

            int stepNotify;
            
            try {
                // State 2 marks the load as running before the store is touched.
                session.setState( 2);
                
                // The BundleEntry returned by openChannel tells whether this entry lives in a
                // bundle or has its own records.
                BundleEntry ents = getStore().openChannel( entry.getFileId(), entry.getStreamId());
                if ( isDebug())
                    log.debug(strings[33] + ents);
                
                if (ents.isBundled()) {

                    // Load the entry from a bundle JAR file

                    stepNotify = loadEntryFromJar(entry, fentry, ents); 
                    // After a bundled load, complete and state 3 are set here and then again in
                    // the shared success block below.
                    if (stepNotify == STEP_COMPLETED) {
                        session.setState(3, false);
                        session.complete();
                    }
                }
                else {
                    // Entries that are not bundled are read straight into the source.
                    getStore().readRecords( entry.getFileId(), entry.getStreamId(), session);
                    stepNotify = STEP_COMPLETED;
                    
                    if (isDebug()) {
                        long finTime = System.currentTimeMillis();
                        log.debug(strings[32] + entry.getFileId() + strings[34] + entry.getStreamId()
                                         + strings[31] + ents.getDetails() + strings[22] + (finTime - startTime) + strings[14]);
                    }
                }
            }
            catch (StoreException ex) {
                if (isDebug())
                    log.error(ex);
                // StoreException and IOException both end as STEP_FAILED with no retry. Any other
                // exception propagates to the caller.
                stepNotify = STEP_FAILED;
            }
            catch (IOException ex) {
                if (isDebug())
                    log.error(ex);
                stepNotify = STEP_FAILED;
            }
            
            // Call the optional post-processing handlers
            
            if (stepNotify == STEP_COMPLETED) {
                // Post-load hooks run only on success, after the source has been marked complete
                // and ready, so listeners see the filled file.
                session.complete();
                session.setState(3, false);
                runAfterHooks(getConfig(), entry.getSession(), session);
            }
            
            return stepNotify;
        }

        if (isDebug())
            log.debug(strings[21]);
        // State 7 records that the load could not start because the local file was missing.
        if (session != null)
            session.setState(7, false);
        return STEP_FAILED;
    }

    /**
     * Makes sure the bundle JAR for ents is present in the temp directory, fetching it from the
     * store at most once at a time, then extracts this job's member into fentry. The JAR has its
     * own cache session, keyed by CACHE_KEY_PREFIX plus the bundle id. Returns STEP_COMPLETED
     * after extraction, STEP_RETRY while another thread is still fetching the JAR, or STEP_FAILED.
     */
    protected final int loadEntryFromJar(CacheEntryImpl entry, File fentry, BundleEntry ents) {
                    
        int successCode = STEP_FAILED;
        // For example, bundle id 7 gives a key made of CACHE_KEY_PREFIX followed by 7.
        String jarKey = CACHE_KEY_PREFIX + ents.getBundleId();
        
        // Check if the jar session exists
        
        SessionInfo jarSession = getCache().lookup( jarKey);
        DataSource jarfile = null;
        boolean wait = false;
        
        // Three cases set wait and so compete through tryLock to fetch the JAR: no session yet, a
        // session whose details are in state 0, or a session with no details. Any other existing
        // session means another thread has fetched the JAR or is fetching it, so this thread only
        // polls.
        if ( jarSession == null) {
            
            // Create the JAR file entry
            File jarEntry = new File( getTempDir(), CACHE_FILE_PREFIX + ents.getBundleId() + strings[17]);
            
            // openEntry, called with code -2 and flags 1, creates the session if it is still
            // absent and sets its source to state 1.
            jarSession = openEntry( -2, jarEntry.getAbsolutePath(), jarKey, 1);
            jarSession.setExpiry( System.currentTimeMillis() + BUNDLE_TIMEOUT_MS);
                
            // Set the file session details directly
                
            FileTask jarSessionInfo = new FileTask( jarEntry.getAbsolutePath());
            // Replaces the details that openEntry attached with a fresh FileTask for the same
            // path.
            jarSession.setAttribute( ATTRIBUTE_KEY, jarSessionInfo);
                
            jarfile = new DataSource( jarSessionInfo, true);
            wait = true;

            if ( isDebug())
                log.debug(strings[18] + jarEntry.getAbsolutePath());
        }
        else {
            
            FileTask jarSessionInfo = (FileTask) jarSession.getAttribute(ATTRIBUTE_KEY);
            // Details in state 0 have no fetch in progress, so this thread may compete for the
            // fetch.
            if ( jarSessionInfo != null && jarSessionInfo.getState() == 0) {
            
                jarfile = new DataSource( jarSessionInfo, true);
                wait = true;
                
                if ( isDebug())
                    log.debug(strings[7]);
            }
            else if ( jarSessionInfo == null) {
            
                // Holds the JAR session's lock while the new details are built and attached,
                // matching the other places that change session attributes under the same lock.
                synchronized( jarSession) {
                    
                    File jarEntry = new File( getTempDir(), ents.getBundleId() + strings[17]);
                    
                    // Set the file session details

                    FileTask newSessionInfo = new FileTask();
                    newSessionInfo.setPath( jarEntry.getAbsolutePath());

                    jarfile = new DataSource( newSessionInfo, true);
                    // State 1 is set on the new details before they are attached.
                    jarfile.setState(1, true);
                        
                    // Save the file session details
                    
                    jarSession.setAttribute( ATTRIBUTE_KEY, newSessionInfo);
                }
                
                wait = true;
                
                if ( isDebug())
                    log.debug(strings[13]);
            }
            else if ( isDebug()) 
                log.debug(strings[5] + jarfile);
        }
        
        try {
            // Only the thread whose tryLock succeeds fetches the bundle. The others either find
            // the JAR already in state 3 or return STEP_RETRY.
            if ( wait) {
                
                if ( jarfile.tryLock()) {
                    
                    if ( isDebug())
                        log.debug(strings[2]);
                    
                    try {
                        
                        // Load the bundle from the store
                        
                        getStore().writeRecord( ents.getBundleId(), jarfile);
                        
                        // Flag the entry as being ready
                        
                        jarfile.setState(3, false);
                        // Success is recorded only after writeRecord returns and the JAR is in
                        // state 3. A fetch error leaves the code at STEP_FAILED.
                        successCode = STEP_COMPLETED;
                        
                        if ( isDebug())
                            log.debug(strings[15] + entry.toString()
                                                + strings[11] + ents.getBundleId());
                    }
                    catch ( Exception ex) {
                        // The fetch error is printed rather than logged, and extraction is skipped
                        // because the code is not STEP_COMPLETED.
                        ex.printStackTrace();
                    }
                    finally {
                        
                        // Notify any other threads waiting on this session
                        
                        synchronized( jarSession) {
                            // notifyAll runs in finally, so any thread waiting on the JAR
                            // session's monitor is woken even when the fetch throws.
                            jarSession.notifyAll();
                        }
                    }
                }
                else if ( jarfile.getState() == 3) {
                    // A competing thread that lost tryLock after the fetch already finished can go
                    // straight to extraction.
                    successCode = STEP_COMPLETED;
                    
                    if ( isDebug())
                        log.debug(strings[1] + entry.getEntryName());
                }
                else
                    successCode = STEP_RETRY;
            }
            else {
                
                // Extend the session timeout
                
                jarSession.setExpiry(System.currentTimeMillis() + BUNDLE_TIMEOUT_MS);
                
                // Reaching this branch means the session had details in a state other than 0. The
                // expiry has just been extended so that the session outlives the wait below.
                FileTask jarSessionInfo = (FileTask) jarSession.getAttribute( ATTRIBUTE_KEY);
                jarfile = new DataSource( jarSessionInfo, true);
                
                if ( jarfile.getState() != 3) {
                    
                    if ( isDebug())
                        log.debug(strings[3] + jarfile.getPath());
                    
                    // Wait for the bundle to be loaded by another thread

                    int waits = 0;
                    // Polls every 250 ms, at most WAIT_LOOP_LIMIT times. If the JAR becomes ready
                    // after the third sleep, waits is 4 when the loop exits and the log reports
                    // 1000 ms. An interrupted sleep is ignored and the loop carries on.
                    while ( waits++ < WAIT_LOOP_LIMIT && jarfile.getState() != 3) {
                        try {
                            Thread.sleep( 250L);
                        }
                        catch ( InterruptedException ex) {}
                    }
                    
                    // A JAR still not ready after the wait makes the job retry rather than fail.
                    if ( jarfile.getState() != 3)
                        successCode = STEP_RETRY;
                    else if ( isDebug())
                        log.debug(strings[8] + ( 250 * waits) + strings[14]);
                }
                else {
                    successCode = STEP_COMPLETED;
                    
                    if ( isDebug())
                        log.debug(strings[20] + jarfile.getPath());
                }
            }
        }
        catch ( InterruptedException ex) {
            // An interrupt outside the polling loop becomes a retry rather than a failure.
            successCode = STEP_RETRY;
        }
        
        // Open the JAR file and write the entry to disk
        
        if ( successCode == STEP_COMPLETED) {
            
            // Extraction runs only after success. It opens the JAR at the source path and looks up
            // this job's member by name.
            JarFile jfile = null;
            FileOutputStream fout = null;
            InputStream stream = null;
            
            try {
                jfile = new JarFile( jarfile.getPath());
                
                // The member name is DEFAULT_ENTRY_PREFIX, then the file id, then the stream id
                // only when it is positive, then the suffix in strings[10]. File id 12 with stream
                // 3 gives prefix + "123" + suffix; with stream 0 it gives prefix + "12" + suffix.
                // writeBundle builds names the same way from type and level.
                JarEntry jentry = jfile.getJarEntry( DEFAULT_ENTRY_PREFIX + entry.getFileId()
                        + ( entry.getStreamId() > 0 ? "" + entry.getStreamId() : "") + strings[10]);
                
                if (jentry != null) {
                    
                    // Extract the entry to disk
                    
                    stream = jfile.getInputStream( jentry);
                    fout = new FileOutputStream( fentry);
                        
                    long time1 = System.currentTimeMillis();
                    // The copy uses a 1 KiB buffer and stops at the first read that returns 0 or
                    // -1.
                    byte[] buff = new byte[ MIN_BUFFER_SIZE];

                    int totalLen = 0;
                    for ( int rdLen = stream.read( buff); rdLen > 0; rdLen = stream.read( buff)) {

                        fout.write( buff, 0, rdLen);
                        totalLen += rdLen;
                    }

                    long time2 = System.currentTimeMillis();
                    
                    if ( isDebug())
                        log.debug(strings[4] + jentry.getName()
                            + strings[19] + totalLen + strings[12] + ( time2 - time1) + strings[14]);
                    
                    // Closing and clearing each stream here keeps the finally block from closing
                    // it a second time.
                    stream.close();
                    stream = null;
                    
                    fout.close();
                    fout = null;
                }
                else {
                    if ( isDebug())
                        log.debug(strings[9]
                                        + entry.getFileId() + strings[6] + jarfile.getPath());
                    // A JAR without the expected member fails the job; it is not retried.
                    successCode = STEP_FAILED;
                }
            }
            catch ( Exception ex) {
                log.debug(strings[16] + entry.getEntryName());
                log.error(ex);
                // Any exception during extraction fails the job and is logged even when debug is
                // off.
                successCode = STEP_FAILED;
            }
            finally {
                
                // Close the streams, if open
                
                if ( stream != null) {
                    try {
                        stream.close();
                    }
                    catch ( IOException ex) {}
                }
                // The JarFile is closed in every case, because it stays open from the constructor
                // onward whether or not the member was found.
                if ( jfile != null) {
                    try {
                        jfile.close();
                    }
                    catch ( IOException ex) {}
                }
                if ( fout != null) {
                    try {
                        fout.close();
                    }
                    catch ( IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        
        return successCode;
    }

    @Override
    public int dispatchJob(OptionSet o) throws Exception {

        int stepStatus = STEP_FAILED;
        
        if (o instanceof CacheEntryImpl) {
            
            // Save the cache entry to the store
            
            stepStatus = saveEntry( (CacheEntryImpl) o);
        }
        else if (o instanceof MultiFileJob) {
            
            // Write a bundle of cache entries

            stepStatus = writeBundle( (MultiFileJob) o);
        }        
        else {
            log.debug(strings[27] + o.getClass().getName());
        }

        return stepStatus;
    }

    /**
     * Writes a complete local file to the store. Pre-save hooks run first and may change the file
     * before it is written. The source moves to state 5 and is made read-only during the write,
     * then to state 6 on success. A missing file or session, or a store error, gives STEP_FAILED.
     */
    protected final int saveEntry(CacheEntryImpl entry) throws Exception {
        
        long startTime = 0L;
        
        if (isDebug()) {
            log.debug(strings[24] + entry.toString()
                + strings[25] + Thread.currentThread().getName());
            startTime = System.currentTimeMillis();
        }
            
        // Make sure the cache session exists
    
        File fentry = new File( entry.getFilePath());
        DataSource session = findSession( entry.getEntryName());
    
        if ( fentry.exists() && session != null) {
            
            // Call the pre-processing handlers
            
            runBeforeHooks( getConfig(), entry.getSession(), session);
            
            // The length is read after the hooks have run, so the logged size reflects any changes
            // they made.
            long fsize = fentry.length();
            if (isDebug())
                log.debug(strings[26] + fsize);
            
            // State 5 and the read-only flag are set before writeRecords, so the file cannot be
            // written to while it is being stored.
            session.setState( 5);
            session.getTask().setWritable(false);
            
            try {
                getStore().writeRecords( entry.getFileId(), entry.getStreamId(), session);
            }
            catch (StoreException ex) {
                log.error(ex);
                // After a store error the source stays in state 5 and read-only.
                return STEP_FAILED;
            }
            catch (IOException ex) {
                log.error(ex);
                return STEP_FAILED;
            }
            
            if ( isDebug()) {
                long finTime = System.currentTimeMillis();
                log.debug(strings[23] + entry.toString()
                    + strings[22] + (finTime - startTime) + strings[14]);
            }
            
            // Mark the entry as saved
            session.setState( 6, false);
            
            return STEP_COMPLETED;
        }

        if (isDebug())
            log.debug(strings[21]);
        return STEP_FAILED;
    }

    /**
     * Packs the local files of a multi-file job into one temporary JAR, registers that JAR with
     * the store together with one BundleEntry per job entry, and marks the entries' file details
     * as saved. An IO failure while building the JAR returns STEP_RETRY; a store failure also
     * leaves the result at STEP_RETRY.
     */
    protected final int writeBundle( MultiFileJob entry) throws Exception {

        // Write the cache files to a JAR file in the temporary directory
        
        File jarTemp = null;
        JarOutputStream jout = null;
        
        try {
            // The temporary JAR is created inside the current temp directory, with strings[103] as
            // its prefix and strings[17] as its suffix.
            jarTemp = File.createTempFile( strings[103], strings[17], getTempDir());
            FileOutputStream ostream = new FileOutputStream( jarTemp);
            jout = new JarOutputStream( ostream);
            // The level comes from the compression option, which readResponse holds to 0 through
            // 9.
            jout.setLevel( getCompressionLevel());

            // One 65000-byte buffer is reused for every member.
            byte[] buffer = new byte[ 65000];
            
            // Add the cache entry files to the JAR stream
            
            for ( int i = 0; i < entry.getEntryCount(); i++) {
                
                StatusEntry tentry = entry.getEntry(i);
                SessionInfo cacheSession = tentry.getData();
                
                if (isDebug())
                    log.debug(strings[101] + tentry + strings[99] + cacheSession);
                // Only entries whose session exists and is still active are copied; the others are
                // skipped and logged in debug mode.
                if ( cacheSession != null && cacheSession.isActive()) {
                    
                    String entryName = null;
                
                    // Member names follow the same scheme that loadEntryFromJar looks up. Type 12
                    // with level 3 becomes prefix + "123" + suffix, and level 0 gives prefix +
                    // "12" + suffix.
                    if ( tentry.getLevel() > 0)
                        entryName = getEntryPrefix() + tentry.getType() + ""
                                     + tentry.getLevel() + strings[10];
                    else
                        entryName = getEntryPrefix() + tentry.getType() + strings[10];
    
                    jout.putNextEntry(new JarEntry( entryName));
                    
                    // The entry's label is used as the path of the local file to copy.
                    FileInputStream fin = new FileInputStream( tentry.getLabel());
                    for ( int rdlen = fin.read( buffer); rdlen > 0; rdlen = fin.read( buffer))
                        jout.write( buffer, 0, rdlen);
                    
                    fin.close();
                    
                    // Close the current entry
                    
                    jout.closeEntry();
                }
                else if (isDebug())
                    log.debug(strings[102] + tentry.getLabel() + strings[100]);
            }
        }
        catch ( IOException ex) {
            // An IO failure while writing the JAR asks for the whole job to be run again.
            ex.printStackTrace();
            return STEP_RETRY;
        }
        finally {
            
            // The JarOutputStream is closed in finally. Closing finishes the archive, and that
            // must happen before createEntry reads it below.
            if ( jout != null) {
                try {
                    jout.close();
                }
                catch ( Exception ex) {}
            }
        }
        
        // Create the entry in the store
        
        int finalStatus = STEP_RETRY;
        
        try {
            // Entries are added in the same order as the job's entry indices, each carrying its
            // type and level.
            BundleFileList mentry = new BundleFileList();
            
            for ( int i = 0; i < entry.getEntryCount(); i++) {
                
                StatusEntry tentry = entry.getEntry(i);
                
                // Add the file to the list
                
                mentry.add( new BundleEntry( tentry.getType(), tentry.getLevel()));
            }
            
            // The store registers the JAR from its absolute path together with the list describing
            // its members.
            getStore().createEntry( jarTemp.getAbsolutePath(), mentry);
            
            // Delete the temporary JAR file
            
            finalStatus = STEP_COMPLETED;
            // finalStatus is set before the cleanup steps, so later deletion or marking does not
            // change the reported result.
            if ( !isStoreTemp())
                jarTemp.delete();
            
            // Flag the cache entries as being saved
            
            for ( int i = 0; i < entry.getEntryCount(); i++) {
                
                StatusEntry tentry = entry.getEntry(i);
                
                // Entries with session data have their file details marked clean and read-only and
                // put in state 6, the same state saveEntry uses after a single save.
                if ( tentry.hasData()) {
                    FileTask session = (FileTask)
                            tentry.getData().getAttribute(ATTRIBUTE_KEY);
                            
                    if ( session != null) {
                        session.setDirty(false);
                        session.setWritable(false);
                        session.setState(6);
                    }
                }
            }
        }
        catch ( StoreException ex) {
            // A store error leaves finalStatus at STEP_RETRY, so the job can run again.
            log.error(ex);
        }
        catch ( IOException ex) {
            log.error(ex);
        }

        return finalStatus;
    }

    /**
     * Set the service configuration and start the cache writer.
     */
    @Override
    public void readResponse(PropertySet configNode, DeviceContext cacheInfo)
        throws CacheException, IOException {

        // Enable debug output if the option is present

        if ( configNode.getProperty( strings[48]) != null)
            debug = true;
        
        // Get the thread counts for the cache writer
        
        NameValuePair threadOption = configNode.getProperty( strings[58]);
        // A thread option that is present but empty is an error; an absent one keeps the default
        // of 4 for both counts.
        if ( threadOption != null) {
            if ( threadOption.getValue() == null ||
                        threadOption.getValue().length() == 0)
                throw new CacheException( strings[67]);
        }

        minThreads = 4;
        maxThreadsLimit = 4;
            
        if ( threadOption != null) {
            try {
                String threadSize = threadOption.getValue();
                int readers;
                int writers;

                // "2:6" gives minThreads 2 and maxThreadsLimit 6, and "3" gives 3 for both. "2:"
                // or "x" throws NumberFormatException, which is reported as a CacheException.
                int index = threadSize.indexOf( ':');
                if (index != -1) {
                    readers = Integer.parseInt( threadSize.substring( 0, index));
                    writers = Integer.parseInt( threadSize.substring( index + 1));
                }
                else {
                    readers = Integer.parseInt( threadSize);
                    writers = readers;
                }
                minThreads = readers;
                maxThreadsLimit = writers;
            }
            catch (NumberFormatException ex) {
                throw new CacheException(strings[59] + ex.toString());
            }
        }

        // Validate the thread count values
            
        if ( minThreads < 1 || minThreads > 50)
            throw new CacheException(strings[73]);
        // Both counts must lie in 1 to 50, checked here on the defaults as well as on parsed
        // values.
        if ( maxThreadsLimit < 1 || maxThreadsLimit > 50)
            throw new CacheException(strings[71]);
        
        // Get the cache root directory

        NameValuePair rootOption = configNode.getProperty( strings[68]);

        // The cache root option is required and must not be empty.
        if ( rootOption == null || rootOption.getValue() == null || rootOption.getValue().length() == 0)
            throw new CacheException(strings[38]);

        cacheRoot = rootOption.getValue();
        // A trailing separator is added so that newTempDir can append the prefix directly. With
        // "/" as the separator, /var/cache becomes /var/cache/.
        if (cacheRoot != null && !cacheRoot.endsWith(File.separator))
            cacheRoot += File.separator;

        // Validate the cache root directory

        cacheRootDir = new File( cacheRoot);
        // The root must already exist as a writable directory; it is not created here.
        if ( !cacheRootDir.exists() || !cacheRootDir.isDirectory())
            throw new CacheException(strings[74] + cacheRoot);
        if ( !cacheRootDir.canWrite())
            throw new CacheException(strings[64] + cacheRoot);

        // Create a temporary directory

        newTempDir();
        
        // Get the maximum number of files that can be created before a new
        // directory is required
        
        NameValuePair maxUses = configNode.getProperty( strings[62]);
        
        try {
            // Without the option each temp directory takes 500 entries. A configured value must
            // parse as an integer and lie in 10 to 20000.
            if ( maxUses == null)
                maxDirUses = 500;
            else {
                maxDirUses = Integer.parseInt( maxUses.getValue());
                
                if ( maxDirUses < 10 || maxDirUses > 20000)
                    throw new CacheException(strings[39]);
            }
        }
        catch (NumberFormatException ex) {
            // The range CacheException thrown inside the try is not a NumberFormatException, so it
            // passes through this handler unchanged.
            throw new CacheException(strings[47] + maxUses.getValue());
        }
        
        // Get the cache bundling settings
        
		NameValuePair minSize = configNode.getProperty( strings[50]);
		
		// All bundling settings and the session timeout are read only when the minimum-size option
		// is present. Otherwise minFileSize stays 0 and bundling stays off.
		if ( minSize != null) {
		
            maxBytesPerDir = DEFAULT_MAX_BYTES_PER_DIR;
            maxFilesPerDir = DEFAULT_MAX_JOBS;
            
            NameValuePair fileSize = null;
			
			try {
				// A negative size is rejected. Zero is accepted and leaves bundling off, as every
				// later check tests for a value greater than zero.
				minFileSize = NumberParser.parseLong( minSize.getValue());
                if ( minFileSize <0)
                    throw new CacheException(strings[57] + minSize.getValue());
			}
			catch ( NumberFormatException ex) {
				throw new CacheException(strings[57] + minSize.getValue());
			}

			fileSize = configNode.getProperty( strings[75]);                
            if ( fileSize != null) {
                try {
                    // A file limit below MIN_FILES_PER_DIR is rejected. The range CacheException
                    // is not caught by the handler below.
                    maxFilesPerDir = Integer.parseInt( fileSize.getValue());
                    if ( maxFilesPerDir <MIN_FILES_PER_DIR)
                        throw new CacheException(strings[77]);
                }
                catch ( NumberFormatException ex) {
                    throw new CacheException(strings[44] + fileSize.getValue());
                }
            }
			
            fileSize = configNode.getProperty( strings[81]);
            if ( fileSize != null) {
                try {
                    // A byte limit below MIN_BYTES_PER_DIR is rejected. It is parsed with
                    // NumberParser, like the minimum size.
                    maxBytesPerDir = NumberParser.parseInt( fileSize.getValue());
                    if ( maxBytesPerDir <MIN_BYTES_PER_DIR)
                        throw new CacheException(strings[69]);
                }
                catch ( NumberFormatException ex) {
                    throw new CacheException(strings[52] + fileSize.getValue());
                }
            }
        
			// Get the session timeout period, in seconds
			
			sessionTimeout = DEFAULT_TIMEOUT_MS;
			NameValuePair timeoutVal = configNode.getProperty( strings[46]);
			if ( timeoutVal != null) {
				try {
					// The value is in seconds. "30" becomes 30000 ms and is accepted; "1" becomes
					// 1000 ms and is rejected; the allowed range is 2 to 60 seconds.
					sessionTimeout = Long.parseLong( timeoutVal.getValue()) * 1000L;
					if ( sessionTimeout < MIN_TIMEOUT_MS || sessionTimeout > MAX_TIMEOUT_MS)
					    throw new CacheException(strings[54] + timeoutVal.getValue());
				}
				catch ( NumberFormatException ex) {
					throw new CacheException(strings[76] + timeoutVal.getValue());
				}
			}
		}

        // Get the cache event listeners
        
        PropertySet cacheListeners = configNode
                .getPropertySet(strings[37]);

        // Each entry in the listeners property set must name a class. An empty or missing value
        // stops configuration.
        if (cacheListeners != null) {

            NameValuePair val;

            for (int i = 0; i < cacheListeners.size(); i++) {
                val = cacheListeners.getPropertyAt(i);

                if (val == null || val.getValue() == null || val.getValue().length() == 0)
                    throw new CacheException(strings[36]);

                // Load the listener class
                
                Object handler = null;

                try {
                    // Each value names a class that is loaded with Class.forName and created
                    // through its accessible no-argument constructor. It must implement Filter,
                    // and any loading failure stops configuration.
                    handler = Class
                            .forName(val.getValue())
                            .newInstance();
                    
                    if ( handler instanceof Filter)
                        handleError( (Filter) handler);
                    else
                        throw new CacheException(strings[63] + val.getValue() + strings[70]);
                }
                catch (ClassNotFoundException ex) {
                    throw new CacheException(strings[79] + val.getValue());
                }
                catch (InstantiationException ex) {
                    throw new CacheException(strings[51] + ex.toString());
                }
                catch (IllegalAccessException ex) {
                    throw new CacheException(strings[51] + ex.toString());
                }
            }
        }

        // Get the maximum cache entry size
        
        NameValuePair maxValue = configNode.getProperty( strings[66]);
        if ( maxValue != null) {
            // Parsed with NumberParser. A value outside 64 KiB to 1 GiB is rejected.
            maxEntryBytes = NumberParser.parseLong( maxValue.getValue());
            if ( maxEntryBytes < MIN_READ_LIMIT || maxEntryBytes > MAX_READ_LIMIT) 
                throw new CacheException(strings[60]);
        }     
        
        maxValue = configNode.getProperty( strings[56]);
        // Only the presence of this option matters, not its value.
        if ( maxValue != null)
            storeTemp = true;
        
        // Test for the compression parameter
        
        compressionLevel = 0;
        
        maxValue = configNode.getProperty( strings[45]);
        if ( maxValue != null) {
            try {
                // Accepts 0 to 9, the range of Deflater compression levels that
                // JarOutputStream.setLevel takes.
                compressionLevel = Integer.parseInt( maxValue.getValue());
                if ( compressionLevel < 0 || compressionLevel > 9)
                    throw new CacheException(strings[61]);
            }
            catch ( NumberFormatException ex) {
                throw new CacheException(strings[65] + maxValue.getValue());
            }
        }
        
		// Cast the configuration item to the correct type

        if (cacheInfo instanceof CacheConfig)
            config = (CacheConfig) cacheInfo;
        else
            throw new CacheException(strings[49]);

        // The repository must report flags 4 and 8, be both a JobStore and a DataStore, and report
        // flag 16 when bundling is on. Each check throws its own CacheException, in this order.
        if (!getConfig().getRepository().hasFlag(4))
            throw new CacheException(strings[78]);

        if (!(getConfig().getRepository() instanceof JobStore))
            throw new CacheException(strings[72]);

        JobStore diskStore = (JobStore) getConfig().getRepository();

		if ( !getConfig().getRepository().hasFlag(8))
			throw new CacheException(strings[43]);

		if (!(getConfig().getRepository() instanceof DataStore))
			throw new CacheException(strings[53]);

		store = (DataStore) getConfig().getRepository();
		
		if ( getMinFileSize() > 0 &&
				!getConfig().getRepository().hasFlag(16))
			throw new CacheException(strings[55]);
			
		// Registers this instance as a listener with the configured cache manager.
		cache = getConfig().getCacheManager();
		cache.addListener(this);
		
        boolean verboseMode = false;
        if ( configNode.getProperty( strings[40]) != null)
            verboseMode = true;
        
		// A positive value from cleanupFiles becomes the poll interval passed to the writer. A
		// StoreException leaves it at 0 and is logged only in debug mode.
		int pollInterval = 0;
		
		try {
		    // cleanupFiles receives the root and the three default prefixes used for temp
		    // directories, entry files and bundle files.
		    pollInterval = diskStore.cleanupFiles( cacheRootDir, DEFAULT_TEMP_PREFIX, DEFAULT_ENTRY_PREFIX, CACHE_FILE_PREFIX);
			if ( pollInterval > 0) {
			    if ( isDebug())
				    log.debug(strings[42] + pollInterval + strings[80]);
			}
		}
		catch ( StoreException ex) {
			if ( isDebug())
				log.error(ex);
		}
        
        // Start the asynchronous cache writer
        
        cacheWriter = new WorkerPool( strings[41], diskStore, cache, this);
        cacheWriter.setHighCount( minThreads);
        cacheWriter.setLowCount( maxThreadsLimit);
        cacheWriter.setVerbose( verboseMode);
        cacheWriter.start( pollInterval);
        
        // The remaining tasks are only needed when cache bundling is enabled
            
        if ( getMinFileSize() <= 0)
            return;

        cacheWriter.startLogger();

        // Start the session cleanup thread
        
        cleaner = new CleanupTask( this, strings[82], getSessionTimeout());
	}

	/**
	 * Stop the cache writer and the cleanup task.
	 * 
	 * @param enableFlag
	 *            boolean
	 */
	@Override
	public void setActive( boolean enableFlag) {

		if ( cacheWriter != null)
			cacheWriter.stop();
	    
	    if ( cleaner != null)
	        cleaner.stop();
	}

    /**
     * Call the listener pre-save handlers.
     */
    protected final void runBeforeHooks(DiskDeviceContext config, SessionInfo cache,
            DataSource session) {

        // Check if there are any event listeners
        
        if (listeners == null || listeners.size() == 0)
            return;

        try {

            // Run each listener

            for ( int i = 0; i < listeners.size(); i++) {
                listeners.get(i).runBeforeHooks( config, cache, session);
            }

            session.flush();
        }
        catch (Exception ex) {
            if (isDebug()) {
                log.debug(strings[30]);
                log.error(ex);
            }
        }
    }

    /**
     * Call the listener post-load handlers.
     */
    protected final void runAfterHooks(DiskDeviceContext config, SessionInfo cache,
            DataSource session) {

        // Check if there are any event listeners

        if (listeners == null || listeners.size() == 0)
            return;

        try {

            // Run each listener

            for ( int i = 0; i < listeners.size(); i++) {
                listeners.get(i).runAfterHooks( config, cache, session);
            }

            session.flush();
        }
        catch (Exception ex) {
            if (isDebug()) {
                log.debug(strings[0]);
                log.error(ex);
            }
        }
    }

    /**
     * Open a session for the cache entry, if one does not exist.
     */
	protected final SessionInfo openEntry( int code, String fname, String ckey, int flags) {

		SessionInfo cacheSession = cache.getSession( ckey, false);

		if ( cacheSession == null) {

			cacheSession = cache.getSession( ckey, true);

			// Setup happens while holding the new session's lock, the same lock that findSession
			// and getOrCreateEntry take before reading its details.
			synchronized( cacheSession) {

				cacheSession.setExpiry( -1L);
				cacheSession.setState( 1);
				cacheSession.setIndex( code);

				// If details are already attached, only their state is set to flags; their path is
				// left unchanged.
				FileTask taskObj = (FileTask) cacheSession.getAttribute( ATTRIBUTE_KEY);
				if ( taskObj == null) {

					// Create the file details for the entry
					FileTask taskInfo = new FileTask();
					taskInfo.setPath( fname);

					new DataSource(taskInfo, true).setState( flags, true);

					cacheSession.setAttribute( ATTRIBUTE_KEY, taskInfo);
				}
				else {
					new DataSource(taskObj, true).setState( flags, true);
				}
			}
		}
		return cacheSession;
	}

    /**
     * Find the data source for the specified cache entry key.
     */
    protected final DataSource findSession( String ckey) {

        SessionInfo cacheSession = cache.getSession( ckey, false);

        if ( cacheSession == null)
            return null;

        DataSource session;
        
        synchronized( cacheSession) {
            FileTask taskObj = (FileTask) cacheSession.getAttribute(ATTRIBUTE_KEY);
            session = new DataSource( taskObj, true);
        }

        return session;
    }

    /**
     * Check if the cache service is ready to process transactions.
     * 
     * @return boolean
     */
    @Override
    public boolean isReady() {
        // Before readResponse sets config, the service reports itself ready; afterwards readiness
        // follows repository flag 1.
        if (getConfig() != null)
            return getConfig().getRepository().hasFlag(1);
        return true;
    }

	/**
	 * Switch to a new temporary directory within the cache root directory.
	 */
	private final void newTempDir() {
		
		// The path is cacheRoot, then tempPrefix, then the counter, so successive calls give
		// <cacheRoot><tempPrefix>0, then <cacheRoot><tempPrefix>1. An existing directory is
		// reused, and dirUseCount restarts at 0.
		currentDirPath = cacheRoot + getTempPrefix() + dirCounter++;
		tempDir = new File(currentDirPath);
		if ( !tempDir.exists())
			tempDir.mkdir();
		
		// Reset the usage counter
		
		dirUseCount = 0;
		
		if (isDebug())
			log.debug(strings[29] + currentDirPath);
	}

    /**
     * Request if the session data can be changed. If the file is open it is
     * closed and released, and the change is refused.
     * 
     * @param cache
     *            SessionInfo
     * @return boolean
     */
    @Override
    public boolean onChangeRequested(SessionInfo cache) {

        // Returns false, refusing the change, when the file details are cancelled or in a non-zero
        // state. In the non-zero case the file is first deleted, the details are detached and
        // reset, and the session's expiry is extended by the cache timeout. Details in state 0, or
        // a session without details, allow the change.
        FileTask session = (FileTask) cache.getAttribute(ATTRIBUTE_KEY);
        boolean allowed = true;
          
        if (session != null) {
            
            if ( !session.isCancelled()) {

                try {
                    
                    // State 0 means the file holds nothing worth releasing, so the change is
                    // allowed without touching it.
                    if ( session.getState() != 0) {
                    
                        try {
                            session.deleteFile(); 
                        }
                        catch ( IOException ex) {
                            // If the delete fails, the diagnostics are logged and the session is
                            // still detached below.
                            log.debug(strings[84] + ex.toString());
                            File tmpFile = new File( session.getPath());
                            log.debug(strings[89] + tmpFile.getAbsolutePath() + strings[86] + tmpFile.exists());
                            log.debug(strings[92] + cache);
                            log.debug(strings[85] + session);
                            log.debug(strings[83] + this.cache.getStatus());
                        }
        	            
                        // Clear the session details
                        
                        cache.removeAttribute( ATTRIBUTE_KEY);
                        // Removing the attribute means the next openStream for this key finds no
                        // details and creates a fresh file through getOrCreateEntry.
                        session.setState( 0);
                        cache.setKind( 0);
                        
                        // Delete the entry directory if it is empty, unless it is the current directory
                    
                        if ( !session.getPath().startsWith(currentDirPath)) {
                            File dirEntry = new File(session.getPath()).getParentFile();
                            String[] files = dirEntry.list();
                            
                            if (files == null || files.length == 0)
                                dirEntry.delete();
                        }
                    
                        // The change is refused even though the file was released. The session is
                        // kept and its expiry extended below.
                        allowed = false;

                        if (isDebug())
                            log.debug(strings[88] + session.getPath() + strings[87]);
                    }
                    
                    // Extend the session expiry time

                    if ( !allowed)
                        cache.setExpiry(System.currentTimeMillis() + getConfig().getCacheTimeout());
                }
                catch (Exception ex) {
                    // The result is whatever allowed held when the exception was thrown.
                    log.debug(strings[91] + ex.toString());
                    log.debug(strings[90] + cache);
                }
            }
            else {
                // Cancelled details always refuse the change, and nothing is deleted.
                allowed = false;
            }
        }
        else if ( cache.isLocked()) {
            allowed = true;
        }
        
        return allowed;
    }

    /**
     * Notification that the session information has been changed. Closes the
     * entry file, if open.
     * 
     * @param cache
     *            SessionInfo
     */
    @Override
    public void onChanged(SessionInfo cache) {
        
        // A null session is logged and ignored.
        if ( cache == null) {
            log.debug(strings[105]);
            return;
        }

        FileTask session = (FileTask) cache.getAttribute(ATTRIBUTE_KEY);

        // Deletes the entry file after a change unless the details are missing, cancelled or in
        // state 4, which writeChunk sets while a save is queued. Delete errors are ignored.
        if (session != null && !session.isCancelled() && session.getState() != 4) {

            try {

                // Close the file if open

                session.deleteFile();
                
                if ( isDebug())
                    log.debug(strings[88] + session.getPath() + strings[104]);
            }
            catch (IOException ex) {
            }
        }
    }

    /**
     * Find or create the cache entry file for the session and create a new cache stream.
     */
    private final CachedStream getOrCreateEntry(SessionInfo cacheSession, MemberInfo request, String entryName,
                                int minBytes, int maxBytes, int encoding) throws IOException {

        CachedStream cacheStream;

        synchronized( cacheSession) {
            
            DataSource fentry;
            FileTask sessInfo = (FileTask) cacheSession.getAttribute(ATTRIBUTE_KEY);
    
            if ( sessInfo == null) {
                
                // Switch to a new temporary directory when the current one is full
                
                synchronized ( this) {
                    // Post-increment with the default limit of 500: the first 500 new entries stay
                    // in the current directory. The 501st sees a count of 500, switches to a new
                    // directory and is created there.
                    if ( dirUseCount++ >= maxDirUses)
                        newTempDir();
                }
                
                // The name is the entry prefix, then minBytes, then maxBytes when positive, then
                // the suffix. minBytes 42 with maxBytes 7 gives prefix + "427" + suffix.
                StringBuffer fname = new StringBuffer();
                fname.append( getEntryPrefix());
                fname.append( minBytes);
                if ( maxBytes > 0) {
                    fname.append( "");
                    fname.append( maxBytes);
                    log.debug(strings[98]);
                }
                fname.append(strings[10]);
                
                // Create the file details for the entry

                FileTask taskInfo = new FileTask();
                // The last argument here, like the second argument of the DataSource in the reuse
                // branch, is the inverse of request.isKindOne().
                fentry = DataSource.create( taskInfo, fname.toString(), tempDir,
                                                                    !request.isKindOne());
                
                cacheSession.setAttribute( ATTRIBUTE_KEY, taskInfo);
                
                // When the session carries a FileInfo under strings[97] whose size is 0, the new
                // source goes straight to state 3, so no load is needed.
                FileInfo cacheData = (FileInfo) cacheSession.getAttribute( strings[97]);
                if ( cacheData != null && cacheData.getSizeLong() == 0L)
                    fentry.setState( 3);
            }
            else {
                
                fentry = new DataSource( sessInfo, !request.isKindOne());
    
                // Recreate the file if it does not exist
    
                File fsFile = new File(fentry.getPath());
                // A file that has gone is recreated empty, and its source is reset to state 0.
                if (!fsFile.exists()) {
                    fsFile.createNewFile();
                    fentry.setState( 0);
                }
            }
    
            // Create the cache stream for the entry
    
            cacheStream = new CachedStream( entryName, minBytes, maxBytes, encoding, cacheSession, fentry, this);
            // Granted access is 0 for kind-one requests and 2 for all others. The closed flag
            // copies flag 4 of the request.
            cacheStream.setGrantedAccess( request.isKindOne() ? 0 : 2);
            cacheStream.setClosed( request.hasFlag4());
            cacheStream.setAccess( request.getAccess());
            cacheStream.setPath( request.getName());

            // The request's suffix is copied only when maxBytes is non-zero.
            if ( maxBytes != 0)
                cacheStream.setSuffix( request.getSuffix());
        }
        
        return cacheStream;
    }

    /**
     * Assign the store job to the current cache bundle, and start a new bundle
     * when the file count or byte limit is reached.
     * 
     * @param storeJob CacheEntryImpl
     * @param ch NetworkFile
     */
    private final void throttleBundle( CacheEntryImpl storeJob, NetworkFile ch) {
        
        // Adds the file to the open bundle and stamps the job with that bundle's index, plus a
        // flag saying whether this file closed the bundle. The file that closes a bundle still
        // belongs to it.
        synchronized( bundleLock) {
            bundleFiles++;
            
            int fsize = ch.getBytesWritten();
            // Each file is charged at least 1024 bytes, so many tiny files still reach the byte
            // limit.
            if ( fsize < MIN_BUFFER_SIZE)
                fsize = MIN_BUFFER_SIZE;
            
            bundleBytes += fsize;
    
            boolean closeCache = false;
            // With a limit of 25 files, the 26th file makes bundleFiles 26 > 25 and closes the
            // bundle. With a 200000-byte limit and 50000-byte files, the fourth file brings
            // bundleBytes to 200000 and closes it.
            if ( getMaxFilesPerDir() > 0 && bundleFiles > getMaxFilesPerDir())
                closeCache = true;
            else if ( getMaxBytesPerDir() > 0 && bundleBytes >= getMaxBytesPerDir())
                closeCache = true;
            
            storeJob.setIndexAndFlag( bundleCounter, closeCache);
            
            lastBundleTime = System.currentTimeMillis();
            
            // Closing advances the index, so the next job starts bundle n+1 with zero counts.
            if ( closeCache) {
                
                // Start a new bundle
                
                bundleCounter++;
                bundleFiles = 0;
                bundleBytes = 0;
                lastBundleTime = 0L;
            }
        }
    }
}
