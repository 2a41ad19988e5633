package com.drabedor;

import com.drabedor.util.PropertySet;
import com.drabedor.util.StatisticsSet;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class CacheHandler implements ChannelHandler, Cacheable, ChangeListener
{
  public static final int MODE_OFF = 0;
  public static final int MODE_ON  = 1;
  public static final int MODE_BYPASS = 2;

  // File and directory naming defaults
  public static final String dirPrefix;
  public static final String filePrefix;
  public static final String indexFileName;

  // Cache entry attribute used to store the cached file details
  public static final String entryAttribute;

  public static final int MAX_RETRIES = 4;

  // Worker thread count limits
  public static final int MIN_THREADS = 1;
  public static final int MAX_THREADS = 50;


  public static final long SHORT_DELAY_MS = 3000L;

  public static final long RETRY_DELAY_MS = 3000L;

  public static final long EXPIRY_MS = 1000 * 10;


  public static final long BUFFER_SIZE = 1024*512;
  public static final long SMALL_BUFFER_SIZE = 1024*64;

  public static final long MAX_CACHE_BYTES = 1024 * 1024 * 1024;

  public static final long CHUNK_SIZE = 512 * 1024;

  // Cache handler name and the cache configuration
  private String name;
  private CacheConfig config;
  private WorkerPool worker;

  // Cached file path and the cache directory
  private String cachePath;
  private File cacheDir;

  // Directory and file name prefixes, current directory
  private String dirPrefixValue  = dirPrefix;
  private String filePrefixValue = filePrefix;
  private String currentDirPath;
  private File currentDir;

  // Current directory number, files in the current directory
  private int dirCounter;
  private int filesInDir;

  // Maximum number of files per cache subdirectory
  private int maxFilesPerDir;

  // Worker thread counts
  private int minThreads;
  private int maxThreads;

  // Cache filters
  private FilterList filters;

  // Debug flag and level values
  private boolean debugEnabled;
  private int minLevel;
  private int maxLevel;

  // Statistics reference
  private StatisticsSet statistics;

  // Entry map and cache files storage implementation
  private CacheManager entryMap;
  private Store store;

  // Decoded string table
  private static final String[] strings;


  /**
   * Return the handler type
   *
   * @return int
   */
  @Override
  public int count() {
    return 36;
  }


  /**
   * Return the cache configuration
   *
   * @return CacheConfig
   */
  public final CacheConfig getConfig() {
    return config;
  }


  /**
   * Return the cache path
   *
   * @return java.lang.String
   */
  public final String getCachePath() {
    return cachePath;
  }

  /**
   * Return the cache directory
   *
   * @return File
   */
  public final File getCacheDir() {
    return cacheDir;
  }


  /**
   * Return the current directory
   *
   * @return File
   */
  public final File getCurrentDir() {
    return currentDir;
  }


  /**
   * Return the cache store handler implementation
   *
   * @return Store
   */
  public final Store getStore() {
    return store;
  }


  /**
   * Add a cache filter
   *
   * @param filter com.drabedor.Filter
   * @throws CacheException
   */
  @Override
  public void handleError(Filter filter)
    throws CacheException {

    // Check if the filter list has been allocated
    if (filters == null)
      filters = new FilterList();

    // Add the new filter
    filters.add(filter);
  }

  /**
   * Determine if filters have been added to this cache handler
   *
   * @return boolean
   */
  public final boolean hasFilters() { return filters != null; }

  /**
   * Determine if debug logging is enabled
   *
   * @return boolean
   */
  public final boolean isDebugEnabled() { return debugEnabled; }

  /**
   * Return the minimum level value
   *
   * @return int
   */
  public final int getMinLevel() { return minLevel; }

  /**
   * Return the maximum level value
   *
   * @return int
   */
  public final int getMaxLevel() { return maxLevel; }

  /**
   * Return the handler name
   *
   * @return String
   */
  public final String getName2() { return name; }

  /**
   * Return the configuration item name
   *
   * @return String
   */
  public final String getConfigName() { return config.getName(); }

  /**
   * Return the directory prefix
   *
   * @return String
   */
  public final String getDirPrefix() { return dirPrefixValue; }

  /**
   * Return the filename prefix
   *
   * @return String
   */
  public final String getFilePrefix() { return filePrefixValue; }

  /**
   * Determine if statistics have been enabled
   *
   * @return boolean
   */
  protected final boolean hasStatistics() { return statistics != null; }


  /**
   * Open a stream for the specified member. Unless bypassed, a cache entry is created or
   * reused for the file, else a pass-through transaction is returned.
   *
   * @param mem MemberInfo
   * @param state int
   * @param status int
   * @param clSize int
   * @param compr boolean
   * @param bypass boolean
   * @return NetworkFile
   * @throws IOException
   * @throws FileNotFoundException
   */
  @Override
  public NetworkFile openStream(MemberInfo mem, int state, int status, int clSize, boolean compr, boolean bypass)
    throws IOException, FileNotFoundException {

    mem.getFullName();
    String fullPath = UrlParser.splitPath(mem.getName())[1];

    // Get the entry for the file
    SessionInfo conn = entryMap.getSession(mem.getFullName(), true);

    // Set the entry expiry time
    conn.setExpiry(System.currentTimeMillis() + getConfig().getCacheTimeout());
    CacheFile stream = null;
    if ( bypass == false) {

      // Create a cache entry for the file contents
      CachedStream cached = createEntry(conn, mem, fullPath, state, status, clSize);
      stream = cached;

      // Get the data source for the cache entry
      DataSource df = cached.getSource();

      if ( compr == true || mem.isStandardType()) {

        // Set the data source state
        df.setState(3);
      }
      else if ( mem.hasFlag4() && df.isQueued() == false) {

        // Allow only one thread to create the cache entry
        synchronized( cached.getSession()) {

          cached.setChecksum(false);
          cached.flushFile();

          // Queue the cache entry creation
          if ( df.isQueued() == false)
            dispatch( new CacheEntryImpl( 0, cached.getFileId(), cached.getStreamId(),
                                  df.getTask(), cached.getFullName(), conn));
        }

        // DEBUG
        if ( isDebugEnabled()) Log.debug( strings[64]);
      }
    }
    else {

      // Create a bypass transaction
      stream = new PassThroughTransaction( fullPath, state, clSize, conn);

      // DEBUG
      if ( isDebugEnabled()) Log.debug( strings[65] + fullPath + strings[66] + conn);
    }

    // Return the stream
    return stream;
  }


  /**
   * Called for a stream once data has been written. If the file was cached then the entry is
   * queued to be stored, else the entry expiry time is set if not already set.
   *
   * @param context SessionContext
   * @param sess NetworkFile
   * @throws IOException
   */
  @Override
  public void writeChunk(SessionContext context, NetworkFile sess)
    throws IOException {

    // Check if the session is cached
    if ( sess instanceof CachedStream) {

      // Get the cache file details
      CachedStream strm = (CachedStream) sess;
      strm.flushFile();
      DataSource df = strm.getSource();

      // Check if the file was cached successfully
      if ( df.isComplete() == true) {

        // Get the cached file details and set the length and last modified date
        File cFile = new File( df.getPath());
        sess.setLastModified(cFile.lastModified());
        sess.setFileSize(cFile.length());

        if ( df.isStored() == false) {

          // Queue the entry to be stored
          CacheEntryImpl entry = new CacheEntryImpl(1, strm.getFileId(), strm.getStreamId(),
                                        df.getTask(), sess.getFullName(), strm.getSession());

          // Check if statistics are enabled
          if ( hasStatistics()) {

            if ( statistics.contains(strings[33])) {

              // Get the resource from the context
              Resource2 res = context.getResource();
              String resName = "";

              // Check if the name is valid
              if (res != null && res.getName() != null)
                resName = res.getName();

              entry.addAttribute(new NameValuePair(strings[33], resName));
            }

            if (statistics.contains(strings[34])) {
              entry.addAttribute(new NameValuePair(strings[34], context.getInfo()));
            }
          }

          df.setState(4, true);

          // Dispatch the entry to the cache worker
          dispatch(entry);
        }
        else {

          // DEBUG
          if ( isDebugEnabled()) Log.debug(strings[32] + df.toString());
        }
      }
      else if ( strm.getSession().getExpiry() == 0) {

        // Set the entry expiry time
        long curTime = System.currentTimeMillis();
        long expTime = 0L;

        if ( strm.isClosed()) expTime = curTime + SHORT_DELAY_MS;
        else expTime = curTime + getConfig().getCacheTimeout();

        strm.getSession().setExpiry(expTime);
      }
    }
  }


  /**
   * Remove the cached file details from the specified entry and delete the file
   *
   * @param from String
   * @param localPort int
   * @param timeout int
   * @throws IOException
   */
  @Override
  public void connect(String from, int localPort, int timeout)
    throws IOException {

    try {

      // Get the session entry
      SessionInfo entry = entryMap.getSession( from, false);

      if ( entry != null) {

        // Get the file details from the entry
        FileTask details = (FileTask) entry.removeAttribute( entryAttribute);

        if ( details != null) {

          // Reset the file details and delete the file
          try {
            details.setCancelled(false);
            details.setState( 0);
            details.deleteFile();
          }
          catch ( Exception ex) {

            // DEBUG
            if ( isDebugEnabled()) Log.debug( strings[30] + details.getPath());
          }
        }
      }
    }
    catch ( Exception ex) {

      // DEBUG
      if ( isDebugEnabled()) Log.debug( strings[31] + ex.toString());
    }
  }


  /**
   * Queue an event for the worker
   *
   * @param event OptionSet
   */
  @Override
  public void dispatch(OptionSet event) {
    worker.submit(event);
  }

  /**
   * Store a cache entry
   *
   * @param event OptionSet
   * @return int
   * @exception Exception
   */
  @Override
  public int runJob(OptionSet event)
    throws Exception {

    long stime = 0;

    CacheEntryImpl cacheEvent = (CacheEntryImpl) event;
    if ( isDebugEnabled()) {

      // DEBUG
      Log.debug( strings[28] + cacheEvent.toString() + strings[25] + Thread.currentThread().getName());
      stime = System.currentTimeMillis();
    }

    // Check if the cached file still exists
    File cFile = new File( cacheEvent.getFilePath());
    DataSource df = findEntry( cacheEvent.getEntryName());
    int retState;

    if ( cFile.exists() && df != null) {

      try {

        df.setState(2);

        // Write the data read from the cache store
        writeEntry( cacheEvent.getFileId(), cacheEvent.getStreamId(), getStore().read( cacheEvent.getFileId(), cacheEvent.getStreamId()), df);
        retState = 0;

        if ( isDebugEnabled()) {

          // Get the current clock time for the timing calculation
          long etime = System.currentTimeMillis();

          // DEBUG
          Log.debug( strings[27] + cacheEvent.getFileId() + strings[26] + cacheEvent.getStreamId() + strings[29] + (etime - stime)
                                                                             + strings[24]);
        }
      }
      catch (StoreException ex) {

        // DEBUG
        if ( isDebugEnabled()) Log.error(ex);

        retState = 2;
      }
      catch ( TransportException ex) {

        // DEBUG
        if ( isDebugEnabled()) Log.error(ex);

        retState = 2;
      }
      catch ( IOException ex) {

        // DEBUG
        if ( isDebugEnabled()) Log.error(ex);

        retState = 1;
      }

      // Check if the cache entry was written successfully
      if ( retState == 0) {

        df.markStored();
        df.setState(3, false);

        // Release the cache filters
        releaseFilters(getConfig(), cacheEvent.getSession(), df);
      }
    }
    else {

      // File does not exist or cache entry does not exist
      if ( isDebugEnabled()) Log.debug(strings[23]);

      if ( df != null)
        df.setState(7, false);
      retState = 2;
    }

    // Return the store status to the caller
    return retState;
  }


  /**
   * Update a stored file header
   *
   * @param event OptionSet
   * @return int
   * @exception Exception
   */
  @Override
  public int dispatchJob( OptionSet event)
    throws Exception {

    // Check if the cached file still exists
    CacheEntryImpl cacheEvent = (CacheEntryImpl) event;
    File cFile = new File( cacheEvent.getFilePath());
    DataSource df = findEntry( cacheEvent.getEntryName());
    int retState;

    if ( cFile.exists() && df != null) {

      // Apply the cache filters
      applyFilters( config, cacheEvent.getSession(), df);

      df.setState(5);
      df.getTask().setWritable(false);

      try {

        // Generate the header information for the cached file
        String header = buildHeader( cacheEvent.getFileId(), cacheEvent.getStreamId(), df, event.getAttributes());

        // Write the header to the cache store
        getStore().write( cacheEvent.getFileId(), cacheEvent.getStreamId(), header);
        retState = 0;
      }
      catch (StoreException ex) {

        // DEBUG
        if ( isDebugEnabled()) Log.error(ex);

        retState = 2;
      }
      catch ( IOException ex) {

        // DEBUG
        if ( isDebugEnabled()) Log.error(ex);

        retState = 2;
      }

      // Set the data source state depending on the update result
      if ( retState == 0) {
        df.setState(6, false);
      }
      else {
        df.setState(7, false);
      }
    }
    else {

      // File does not exist or cache entry does not exist
      if ( isDebugEnabled()) Log.debug(strings[23]);
      retState = 2;
    }

    // Return the store status to the caller
    return retState;
  }


  /**
   * Write the cache entry
   *
   * @param dirNo int
   * @param fileNo int
   * @param data String
   * @param fileInfo com.drabedor.DataSource
   * @exception java.io.IOException
   */
  public abstract void writeEntry( int dirNo, int fileNo, String data, DataSource fileInfo)
    throws IOException;


  /**
   * Generate a header for the cache entry
   *
   * @param dirNo int
   * @param fileNo int
   * @param fileInfo com.drabedor.DataSource
   * @param atts PropertySet
   * @return String
   * @exception IOException
   */
  public abstract String buildHeader( int dirNo, int fileNo, DataSource fileInfo, PropertySet atts)
    throws IOException;


  /**
   * Read the cache handler configuration
   *
   * @param response PropertySet
   * @param config DeviceContext
   * @exception CacheException
   * @exception java.io.IOException
   */
  @Override
  public void readResponse(PropertySet response, DeviceContext config)
    throws CacheException, IOException {

    // Check if debug output is enabled
    NameValuePair prop = response.getProperty(strings[37]);
    if ( prop != null) debugEnabled = true;

    // Get the worker thread counts
    prop = response.getProperty(strings[60]);
    if ( prop != null && ( prop.getValue() == null || prop.getValue().length() == 0))
      throw new CacheException( strings[61]);

    // Use default thread count values
    minThreads = 4;
    maxThreads = 4;

    // Check if the thread counts have been specified
    if ( prop != null) {

      try {

        // Parse the range of threads
        int minc = -1;
        int maxc = -1;

        String threads = prop.getValue();
        int pos = threads.indexOf(':');
        if ( pos != -1) {

          minc = Integer.parseInt(threads.substring(0, pos));
          maxc = Integer.parseInt(threads.substring(pos + 1));
        }
        else {

          // Set both the minimum and maximum thread counts
          minc = maxc = Integer.parseInt( threads);
        }

        // Set the thread counts
        minThreads = minc;
        maxThreads = maxc;
      }
      catch (NumberFormatException ex) {
        throw new CacheException(strings[41] + ex.toString());
      }
    }

    // Check if the minimum number of threads is valid
    if ( minThreads < MIN_THREADS || minThreads > MAX_THREADS)
      throw new CacheException( strings[54]);

    // Check if the maximum number of threads is valid
    if ( maxThreads < MIN_THREADS || maxThreads > MAX_THREADS)
      throw new CacheException( strings[55]);

    // Get the cache path property
    prop = response.getProperty(strings[44]);
    if ( prop == null || prop.getValue() == null || prop.getValue().length() == 0)
      throw new CacheException( strings[38]);

    File dir =  new File( prop.getValue());
    if ( dir.exists() == false) {

      // Create the cache directory
      if ( dir.mkdir() == false)
        throw new CacheException(strings[48] + dir.getAbsolutePath());
    }

    // Set the cache path
    cachePath = dir.getAbsolutePath();

    // Make sure the cache path ends with a directory separator character
    if ( cachePath != null && cachePath.endsWith(File.separator) == false)
      cachePath = cachePath + File.separator;

    // Set the cache directory
    cacheDir = new File( cachePath);

    // Check if the cache directory exists and is a directory
    if ( cacheDir.exists() == false || cacheDir.isDirectory() == false)
      throw new CacheException(strings[50] + cachePath);

    // Check if we can write to the cache directory
    if ( cacheDir.canWrite() == false)
      throw new CacheException(strings[43] + cachePath);

    // Create a cache directory
    createSubdir();

    // Get the maximum number of files per cache subdirectory
    prop = response.getProperty(strings[52]);
    if ( prop == null)
      maxFilesPerDir = 500;
    else {
      try {
        maxFilesPerDir = Integer.parseInt(prop.getValue());
        if ( maxFilesPerDir < 10 || maxFilesPerDir > 20000)
          throw new CacheException(strings[56]);
      }
      catch ( NumberFormatException ex) {
        throw new CacheException( strings[39] + prop.getValue());
      }
    }

    // Check the filters set for the cache
    PropertySet filterSet = response.getPropertySet(strings[49]);
    if (filterSet != null) {

      // Process the filters for the cache
      for ( int i = 0; i < filterSet.size(); i++) {

        NameValuePair filterProp = filterSet.getPropertyAt(i);
        if ( filterProp == null || filterProp.getValue() == null ||
                                      filterProp.getValue().length() == 0)
          throw new CacheException( strings[53]);

        // Try to load the filter class
        try {

          // Dynamically load the filter class and create an instance
          Class fclazz = Class.forName( filterProp.getValue());
          Object filterObj = fclazz.newInstance();

          // Make sure the filter object implements the Filter interface
          if (filterObj instanceof Filter)
            handleError((Filter) filterObj);
          else
            throw new CacheException( strings[58] + filterProp.getValue() + strings[46]);
        }
        catch ( ClassNotFoundException ex) {
          throw new CacheException( strings[47] + filterProp.getValue());
        }
        catch ( InstantiationException ex) {
          throw new CacheException( strings[63] + ex.toString());
        }
        catch ( IllegalAccessException ex) {
          throw new CacheException( strings[63] + ex.toString());
        }
      }
    }

    // Check if the item is a cache configuration
    if (config instanceof CacheConfig)
      this.config = (CacheConfig) config;
    else
      throw new CacheException(strings[51]);

    // Check the store handler of the configuration
    if ( getConfig().getRepository().hasFlag(4) == false)
      throw new CacheException( strings[35]);
    else if ( (getConfig().getRepository() instanceof JobStore) == false)
      throw new CacheException( strings[62]);

    // Check if the configuration specifies a usable cache store
    if ( getConfig().getRepository().hasFlag(32) == false)
      throw new CacheException( strings[36]);
    else if ( getConfig().getRepository() instanceof Store)
      store = (Store) getConfig().getRepository();
    else
      throw new CacheException( strings[40]);

    // Access the cache disk storage implementation, get the entry map
    JobStore sh = (JobStore) getConfig().getRepository();
    entryMap = getConfig().getCacheManager();
    entryMap.addListener( this);

    // Check if verbose startup has been enabled
    boolean verbose = false;
    if ( response.getProperty(strings[57]) != null)
      verbose = true;

    // Load any existing files from the cache directory
    int filesAdded = 0;
    try {
      filesAdded = sh.cleanupFiles(cacheDir, dirPrefix, filePrefix, indexFileName);
      if ( filesAdded > 0 && isDebugEnabled())
        Log.debug( strings[59] + filesAdded + strings[42]);
    }
    catch ( StoreException ex) {

      // DEBUG
      if ( isDebugEnabled()) Log.error(ex);
    }

    // Create the worker, start the worker threads
    worker = new WorkerPool( strings[45], sh, entryMap, this);
    worker.setHighCount( minThreads);
    worker.setLowCount( maxThreads);
    worker.setVerbose( verbose);
    worker.start( filesAdded);
  }


  /**
   * Stop the cache handler worker
   *
   * @param state boolean
   */
  @Override
  public void setActive(boolean state) {
    if ( worker != null)
      worker.stop();
  }


  /**
   * Apply the cache filters
   *
   * @param conn com.drabedor.DiskDeviceContext
   * @param sess com.drabedor.SessionInfo
   * @param df com.drabedor.DataSource
   */
  protected final void applyFilters(DiskDeviceContext conn, SessionInfo sess, DataSource df) {

    // Check if there are any filters configured
    if (filters == null || filters.size() == 0)
      return;

    // Process the cache filters
    try {

      // Apply the cache filters
      for ( int i = 0; i < filters.size(); i++)
        filters.get(i).runBeforeHooks(conn, sess, df);

      df.flush();
    }
    catch (Exception ex) {

      // DEBUG
      if ( isDebugEnabled()) {
        Log.debug(strings[4]);
        Log.error(ex);
      }
    }
  }


  /**
   * Release the cache filters
   *
   * @param conn com.drabedor.DiskDeviceContext
   * @param sess com.drabedor.SessionInfo
   * @param df com.drabedor.DataSource
   */
  protected final void releaseFilters(DiskDeviceContext conn, SessionInfo sess, DataSource df) {

    // Check if there are any filters configured
    if (filters == null || filters.size() == 0)
      return;

    // Process the cache filters
    try {

      // Release the cache filters
      for ( int i = 0; i < filters.size(); i++)
        filters.get(i).runAfterHooks(conn, sess, df);

      df.flush();
    }
    catch (Exception ex) {

      // DEBUG
      if ( isDebugEnabled()) {
        Log.debug(strings[3]);
        Log.error(ex);
      }
    }
  }


  /**
   * Find and return a cache entry
   *
   * @param from String
   * @return DataSource
   */
  protected final DataSource findEntry(String from) {

    // Find the entry
    DataSource df = null;
    SessionInfo conn = entryMap.getSession( from, false);

    if ( conn != null) {

      FileTask details = null;

      // Lock the entry while accessing the file details
      synchronized ( conn) {

        // Get the entry description
        details = (FileTask) conn.getAttribute( entryAttribute);

        // Create the data source
        df = new DataSource( details, true);
      }
    }

    // Return the cache entry, or null if the entry does not exist
    return df;
  }


  /**
   * Determine if the cache handler is available
   *
   * @return boolean
   */
  @Override
  public boolean isReady() {
    return getConfig().getRepository().hasFlag(1);
  }


  /**
   * Create a cache directory
   */
  private final void createSubdir() {

    // Create a cache directory
    currentDirPath = cachePath + getDirPrefix() + dirCounter++;
    currentDir = new File( currentDirPath);
    if ( currentDir.exists() == false)
      currentDir.mkdir();

    // Reset the file count for this directory
    filesInDir = 0;

    // DEBUG
    if( isDebugEnabled()) Log.debug( strings[67] + currentDirPath);
  }

  /**
   * Called when removal of an entry is requested, deletes any cached file for the entry.
   *
   * @param conn com.drabedor.SessionInfo
   * @return boolean
   */
   @Override
   public boolean onChangeRequested(SessionInfo conn) {

     FileTask details = (FileTask) conn.getAttribute( entryAttribute);
     boolean canRemove = true;

     if ( details != null) {

      // Check if the entry has been cancelled
      if ( details.isCancelled() == false) {

        try {
          if ( details.getState() != 0) {

            // Delete the file
            try {
              details.deleteFile();
            }
            catch (IOException ex) {

              // DEBUG
              Log.debug(strings[19] + ex.toString());
              File file = new File( details.getPath());
              Log.debug(strings[14] + file.getAbsolutePath() + strings[20] +
                             file.exists());
              Log.debug(strings[21] + conn);
              Log.debug(strings[18] + details);
              Log.debug(strings[17] + entryMap.getStatus());
            }

            // Remove the attribute from the entry
            conn.removeAttribute( entryAttribute);
            details.setState( 0);
            conn.setKind(0);
            canRemove = false;

            // If the file is not within the current directory then delete its directory when empty
            if ( details.getPath().startsWith( currentDirPath) == false) {

              File fileDir = new File( details.getPath());
              fileDir = fileDir.getParentFile();
              String[] files = fileDir.list();

              // Check if the file directory is empty
              if ( files == null || files.length == 0) {

                // Delete the directory
                fileDir.delete();

                // DEBUG
                if ( isDebugEnabled()) Log.debug(strings[22] + fileDir.getPath() +
                                                  strings[15] + currentDirPath +
                                                  strings[12] + details.getPath());
              }
            }

            // DEBUG
            if ( isDebugEnabled()) Log.debug(strings[1] + details.getPath() + strings[11]);
          }

          // If the entry is kept then reset the entry expiry time
          if (canRemove == false)
            conn.setExpiry(System.currentTimeMillis() + getConfig().getCacheTimeout());
        }
        catch ( Exception ex) {

          // DEBUG
          Log.debug(strings[8] + ex.toString());
          Log.debug(strings[16] + conn);
        }
      }
      else {

        // DEBUG
        if ( isDebugEnabled() && (new File( details.getPath()).exists() == false)) {
          Log.debug(strings[13] + conn);
          Log.debug(strings[10] + details);
        }
        canRemove = false;
      }
    }
    else {

      // Check if the entry is connected
      if ( conn.isConnected())
        canRemove = true;
      else {

        // DEBUG
        if ( isDebugEnabled()) Log.debug(strings[9] + conn);

        // Always allow removal of the entry
        canRemove = true;
      }
    }

    // Return the can remove status
    return canRemove;
  }


  /**
   * Called if the cache entry has been removed from the main entries table
   *
   * @param conn com.drabedor.SessionInfo
   */
  @Override
  public void onChanged(SessionInfo conn) {

    if ( conn == null) {

      // DEBUG
      Log.debug(strings[0]);
      return;
    }

    FileTask details = (FileTask) conn.getAttribute( entryAttribute);
    if ( details != null && details.isCancelled() == false && details.getState() != 4) {

      try {

        // Delete the file
        details.deleteFile();

        // DEBUG
        if ( isDebugEnabled()) Log.debug(strings[1] + details.getPath() + strings[2]);
      }
      catch (IOException ex) {
      }
    }
  }

  /**
   * Create a cache entry for the specified file, or reuse the existing file details of the entry.
   *
   * @param conn SessionInfo
   * @param mem MemberInfo
   * @param fullPath String
   * @param station int
   * @param port int
   * @param clSize int
   * @return CachedStream
   * @exception IOException
   */
  private final CachedStream createEntry(SessionInfo conn, MemberInfo mem, String fullPath, int station, int port, int clSize)
    throws IOException {

    // Lock the entry while creating the cache entry
    synchronized( conn) {

      // Check if the entry already has a file
      DataSource fileInfo = null;
      FileTask details = (FileTask) conn.getAttribute( entryAttribute);

      if ( details == null) {

        // Check if we need to create a new file subdirectory
        synchronized ( this) {
          if ( filesInDir++ >= maxFilesPerDir)
            createSubdir();
        }

        // Build the filename for the file
        StringBuffer fileStr = new StringBuffer();
        fileStr.append(getFilePrefix());
        fileStr.append(station);

        if ( port > 0) {
          fileStr.append("");
          fileStr.append(port);

          Log.debug(strings[6]);
        }
        fileStr.append(strings[5]);

        // Allocate the details for the new file
        details = new FileTask();

        // Create the data source for the file
        fileInfo = DataSource.create( details, fileStr.toString(), currentDir,
                                            !mem.isKindOne());

        // Add the file details to the entry
        conn.setAttribute(entryAttribute, details);

        // Check the source attached to the entry
        FileInfo client = (FileInfo) conn.getAttribute( strings[7]);
        if ( client != null && client.getSizeLong() == 0) {
          fileInfo.setState(3);
        }
      }
      else {

        // Allocate the new data source with an existing file
        fileInfo = new DataSource( details, !mem.isKindOne());
        File file = new File( fileInfo.getPath());
        if ( file.exists() == false) {

          // Create the new file
          file.createNewFile();
          fileInfo.setState(0);
        }
      }

      // Allocate the new cache entry
      CachedStream stream = new CachedStream( fullPath, station, port, clSize, conn, fileInfo, this);
      stream.setGrantedAccess( mem.isKindOne() ? 0 : 2);
      stream.setClosed(mem.hasFlag4());
      stream.setAccess(mem.getAccess());
      stream.setPath(mem.getName());
      if ( port != 0)
        stream.setSuffix(mem.getSuffix());
      return stream;
    }
  }


  static {

    // Encoded string values, the naming defaults first, then the string table
    String[] encoded = {
      "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", ""
    };

    // Decode the strings using the repeating XOR key
    String[] decoded = new String[encoded.length];
    for (int idx = 0; idx < encoded.length; idx++) {
      char[] chars = encoded[idx].toCharArray();
      int pos = 0;
      if (chars.length != 0)
      do {
        int key;
        switch (pos % 5) {
          case 0: key = 94; break;
          case 1: key = 26; break;
          case 2: key = 94; break;
          case 3: key = 111; break;
          default: key = 126; break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
        pos++;
      } while (pos < chars.length);
      decoded[idx] = new String(chars).intern();
    }

    indexFileName = decoded[0];
    dirPrefix = decoded[1];
    entryAttribute = decoded[2];
    filePrefix = decoded[3];

    String[] table = new String[68];
    System.arraycopy(decoded, 4, table, 0, table.length);
    strings = table;
  }
}
