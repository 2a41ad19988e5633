package com.drabedor;

import java.sql.Connection;
import java.sql.SQLException;
import com.drabedor.util.ConnectionPool;
import com.drabedor.util.EventSink;
import com.drabedor.util.PropertySet;

/**
 * <p>Pooled Database Source Base Class</p>
 */
public abstract class PooledDatabaseSource implements DatabaseStore, EventSink {


  //  Default parameter values
  public static final String defaultSchema;
  public static final String defaultCharset;
  public static final String defaultCollation;
  public static final String defaultUserName;
  public static final String defaultDriverOptions;
  public static final String defaultDriverUrl;
  public static final String defaultCatalogName;
  public static final String defaultUrlSuffix;
  public static final String defaultTimeZone;

  //  Constants
  public static final int defaultMinConnections = 5;
  private String forbiddenChars = strings[30];

  public static final long defaultBufferSize = 512 * 1024;
  public static final long defaultChunkSize = 64 * 1024;
  public static final long maxBufferSize = 1024 * 1024 * 1024;

  //  Feature support flags
  private int capabilityMask;
  private int featureFlags;

  //  Database connection details
  private String catalogName;

  private String host;
  private String katakanaCharSet;
  private String catalog;

  //  Database configuration
  private String user;
  private String password;
  private String schema;
  private String collation;
  private String userName;
  private String driverOptions;
  private String timeZone;
  private String driverUrl;
  private String urlSuffix;

  private long lastConfiguredAt = -1L;

  //  Database connection pool
  private ConnectionPool pool;
  private int minPoolSize = defaultMinConnections;
  private int maxPoolSize = 10;
  private int timeoutMinutes;

  //  I/O buffer size
  private long bufferSize = defaultBufferSize;

  //  Outstanding asynchronous database events
  private TaskQueue pendingEvents;

  //  Enable debug output
  private boolean debugEnabled;
  private boolean traceEnabled;

  //  Message and parameter strings
  private static final String[] strings;

  static {
    defaultDriverUrl = decode("");
    defaultTimeZone = decode("");
    defaultCollation = decode("");
    defaultSchema = decode("");
    defaultDriverOptions = decode("");
    defaultUrlSuffix = decode("");
    defaultCatalogName = decode("");
    defaultUserName = decode("");
    defaultCharset = decode("");

    strings = new String[] {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
    };
  }

  /**
   * Decode an encoded string constant
   */
  private static String decode(String str) {
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 47;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }


  //  Constructor
  public PooledDatabaseSource() {

    //  Create the feature support mask
    capabilityMask = computeCapabilityMask();
  }

  /**
   * Check if the pooled database source has the specified capability
   */
  @Override
  public final boolean hasFlag(int flag) {
    return (capabilityMask & flag) != 0 ? true : false;
  }

  /**
   * Enable/disable database source features
   */
  @Override
  public void setFlag(int flag)
          throws StoreException {

    //  Do not allow the database features to be enabled unless the database is capable
    int maskFlags = computeCapabilityMask();
    if ((maskFlags | flag) != maskFlags) {
      throw new StoreException(strings[29]);
    }

    //  Set the database feature flags
    featureFlags = flag;
  }

  /**
   * Compute the capabilities of the pooled source
   */
  protected abstract int computeCapabilityMask();

  /**
   * Check if feature flag 0x02 is enabled
   */
  public final boolean hasFeatureTwo() {
    return (featureFlags & 2) != 0 ? true : false;
  }

  /**
   * Check if feature flag 0x01 is enabled
   */
  public final boolean hasFeatureOne() {
    return (featureFlags & 1) != 0 ? true : false;
  }

  /**
   * Check if feature flag 0x04 is enabled
   */
  public final boolean hasFeatureFour() {
    return (featureFlags & 4) != 0 ? true : false;
  }

  /**
   * Check if feature flag 0x08 is enabled
   */
  public final boolean hasFeatureEight() {
    return (featureFlags & 8) != 0 ? true : false;
  }

  /**
   * Check if feature flag 0x10 is enabled
   */
  public final boolean hasFeatureSixteen() {
    return (featureFlags & 0x10) != 0 ? true : false;
  }

  /**
   * Check if feature flag 0x20 is enabled
   */
  public final boolean hasFeatureThirtyTwo() {
    return (featureFlags & 0x20) != 0 ? true : false;
  }

  /**
   * Check if feature flag 0x40 is enabled
   */
  public final boolean hasFeatureSixtyFour() {
    return (featureFlags & 0x40) != 0 ? true : false;
  }

  /**
   * Check if feature flag 0x80 is enabled
   */
  public final boolean hasFeatureOneHundredTwentyEight() {
    return (featureFlags & 0x80) != 0 ? true : false;
  }

  /**
   * Link to a group of source parameters
   */
  @Override
  public void handleMessage(CacheConfig cfg, PropertySet params)
          throws WrappedException {

    //  Get the database parameters
    NameValuePair param = params.getProperty(strings[10]);
    if (param != null) host = param.getValue();

    param = params.getProperty(strings[3]);
    if (param != null) user = param.getValue();

    param = params.getProperty(strings[14]);
    if (param != null) password = param.getValue();

    //  Get the schema name
    if ((param = params.getProperty(strings[20])) != null)
      schema = param.getValue();
    else
      schema = defaultSchema;

    //  Get the character set
    if ((param = params.getProperty(strings[12])) != null)
      katakanaCharSet = param.getValue();
    else
      katakanaCharSet = defaultCharset;

    //  Get the collation name
    if ((param = params.getProperty(strings[22])) != null)
      collation = param.getValue();
    else
      collation = defaultCollation;

    //  Get the database user name
    if ((param = params.getProperty(strings[16])) != null)
      userName = param.getValue();
    else
      userName = defaultUserName;

    //  Get the database driver options
    if ((param = params.getProperty(strings[11])) != null)
      driverOptions = param.getValue();
    else
      driverOptions = defaultDriverOptions;

    //  Get the driver URL
    if ((param = params.getProperty(strings[6])) != null)
      driverUrl = param.getValue();
    else
      driverUrl = defaultDriverUrl;

    //  Get the catalog name
    if ((param = params.getProperty(strings[5])) != null)
      catalogName = param.getValue();
    else
      catalogName = defaultCatalogName;

    //  Get the URL suffix
    if ((param = params.getProperty(strings[21])) != null)
      urlSuffix = param.getValue();
    else
      urlSuffix = defaultUrlSuffix;

    //  Get the database time zone
    if ((param = params.getProperty(strings[2])) != null)
      timeZone = param.getValue();
    else
      timeZone = defaultTimeZone;

    //  Check if the pooled connection size has been specified
    if ((param = params.getProperty(strings[9])) != null) {

      //  Check if the pooled connection size is range of values
      try {

        //  Split the pooled connection size
        String poolSizeStr = param.getValue();
        int colPos = poolSizeStr.indexOf(':');
        if (colPos != -1) {

          //  Convert the minimum/maximum connections
          minPoolSize = Integer.parseInt(poolSizeStr.substring(0, colPos));
          maxPoolSize = Integer.parseInt(poolSizeStr.substring(colPos + 1));
        } else {

          //  Get the maximum connections only
          maxPoolSize = Integer.parseInt(poolSizeStr);
        }

        // Validate the pool size values
        if (minPoolSize < defaultMinConnections)
          throw new WrappedException(strings[8]);
        else if (minPoolSize > maxPoolSize)
          throw new WrappedException(strings[8]);
        else if (maxPoolSize > 500)
          throw new WrappedException(strings[15]);
        else if (maxPoolSize < minPoolSize)
          throw new WrappedException(strings[15]);
      }
      catch (NumberFormatException ex) {
        throw new WrappedException(strings[19] + ex.toString());
      }
    }

    // Check if the connection timeout has been specified
    if ((param = params.getProperty(strings[7])) != null) {

      //  Validate the pool timeout value
      try {
        timeoutMinutes = Integer.parseInt(param.getValue());
        if (timeoutMinutes < 1 || timeoutMinutes > 30)
          throw new WrappedException(strings[18]);
      }
      catch (NumberFormatException ex) {
        throw new WrappedException(strings[13] + param.getValue());
      }
    }

    //  Check if debug is enabled
    if ((param = params.getProperty(strings[4])) != null)
      debugEnabled = true;

    //  Check if trace is enabled
    if ((param = params.getProperty(strings[17])) != null)
      traceEnabled = true;

    //  Save the last time the database connection was configured
    lastConfiguredAt = cfg.getConfigTime();
  }


  /**
   * Determine if the database connection is active
   */
  @Override
  public boolean isConnected() {

    //  Check if the database connection pool is valid
    if (pool != null) {

      //  Check if there are connections available in the pool
      if (pool.hasValidConnections() == true)
        return true;

      //  Cleanup the pool by closing a failed connection
      Connection conn = pool.getConnection();
      if (conn != null)
        pool.releaseConnection(conn);

      //  Check if the connection pool has valid connections
      return pool.hasValidConnections() == true ? true : false;
    } else
      return false;
  }

  /**
   * Reset the database connection
   */
  @Override
  public void sendMessage(CacheConfig cfg) {

    //  Purge all connections from the database connection pool
    if (pool != null)
      pool.purgeConnections();
  }

  /**
   * Get a connection to the database
   */
  protected final Connection getConnection()
          throws java.sql.SQLException {

    //  Get a database connection
    Connection conn = pool.getConnection();

    //  Check if we have a valid connection
    if (conn == null)
      throw new SQLException(strings[23]);

    //  Return the active database connection
    return conn;
  }

  /**
   * Get a connection to the database
   */
  protected final Connection getConnectionWithTimeout(long timeout)
          throws java.sql.SQLException {

    //  Get a database connection
    Connection conn = pool.getConnection(timeout);

    //  Check if we have a valid connection
    if (conn == null)
      throw new SQLException(strings[23]);

    //  Return the active database connection
    return conn;
  }

  /**
   * Return a connection to the database pool
   */
  protected final void returnConnection(Connection conn) {
    pool.releaseConnection(conn);
  }

  /**
   * Return the database connection pool
   */
  protected final ConnectionPool getConnectionPool() {
    return pool;
  }

  /**
   * Return the database host name
   */
  protected final String getHost() {
    return host;
  }

  /**
   * Return the database schema to use
   */
  protected final String getSchema() {
    return schema;
  }

  /**
   * Check if the database character set has been specified
   */
  protected final boolean hasCharset() {
    return katakanaCharSet != null ? true : false;
  }

  /**
   * Return the default character set for the database schema
   */
  protected final String getCharset() {
    return katakanaCharSet;
  }

  /**
   * Check if the database collation has been specified
   */
  protected final boolean hasCollation() {
    return collation != null ? true : false;
  }

  /**
   * Return the default collation for the database schema
   */
  protected final String getCollation() {
    return collation;
  }

  /**
   * Return the last time the paramers were configured
   */
  protected final long getLastConfiguredAt() {
    return lastConfiguredAt;
  }

  /**
   * Check if the database driver url has been specified
   */
  protected final boolean hasDriverUrl() {
    return driverUrl != null ? true : false;
  }

  /**
   * Return the database driver URL
   */
  protected final String getDriverUrl() {
    return driverUrl;
  }

  /**
   * Check if the database catalog has been specified
   */
  protected final boolean hasCatalogName() {
    return catalogName != null ? true : false;
  }

  /**
   * Return the default catalog for the database
   */
  protected final String getCatalogName() {
    return catalogName;
  }

  /**
   * Check if the database user name has been specified
   */
  protected final boolean hasUserName() {
    return userName != null ? true : false;
  }

  /**
   * Return the database user name
   */
  protected final String getUserName() {
    return userName;
  }

  /**
   * Check if the database driver options has been specified
   */
  protected final boolean hasDriverOptions() {
    return driverOptions != null ? true : false;
  }

  /**
   * Return the database driver options
   */
  protected final String getDriverOptions() {
    return driverOptions;
  }

  /**
   * Check if the database URL suffix has been specified
   */
  protected final boolean hasUrlSuffix() {
    return urlSuffix != null ? true : false;
  }

  /**
   * Return the database URL suffix
   */
  protected final String getUrlSuffix() {
    return urlSuffix;
  }

  /**
   * Check if the database time zone has been specified
   */
  protected final boolean hasTimeZone() {
    return timeZone != null ? true : false;
  }

  /**
   * Return the time zone for database times
   */
  protected final String getTimeZone() {
    return timeZone;
  }

  /**
   * Return the I/O buffer size
   */
  protected final long getBufferSize() {
    return bufferSize;
  }

  /**
   * Check if debug logging is enabled
   */
  protected final boolean isDebugEnabled() {
    return debugEnabled;
  }

  /**
   * Check if trace logging is enabled
   */
  protected final boolean isTraceEnabled() {
    return traceEnabled;
  }

  /**
   * Set the database host name
   */
  protected final void setHost(String dbHost) {
    host = dbHost;
  }

  /**
   * Set the database catalog name
   */
  protected final void setCatalog(String dbName) {
    catalog = dbName;
  }

  /**
   * Insert the escape string before any forbidden characters in a string
   */
  protected String stripForbiddenChars(String str) {

    //  Check if the string contains any forbidden characters
    if (str == null || str.length() == 0)
      return str;

    boolean stripRequired = false;
    for (int i = 0; i < forbiddenChars.length() && stripRequired == false; i++) {

      char chkChar = forbiddenChars.charAt(i);
      if (str.indexOf(chkChar) != -1)
        stripRequired = true;
    }

    //  Check if the string contains any characters to be escaped
    if (stripRequired == false)
      return str;

    //  Build the escaped string
    StringBuffer strBuf = new StringBuffer(str.length() * 2);

    for (int i = 0; i < str.length(); i++) {

      char chkChar = str.charAt(i);
      if (forbiddenChars.indexOf(chkChar) != -1)
        strBuf.append("");

      strBuf.append(chkChar);
    }

    //  Return the escaped string
    return strBuf.toString();
  }

  /**
   * Open the database source
   */
  protected final void openConnectionPool()
          throws Exception {

    //  Create the database connection pool
    pool = new ConnectionPool(catalog,
            host,
            user,
            password,
            minPoolSize,
            maxPoolSize);

    //  Set the connection pool timeout, if specified
    if (timeoutMinutes != 0)
      pool.setTimeout(timeoutMinutes * 60);

    //  Pass this source to the connection pool
    pool.addEventSink(this);
  }

  /**
   * Handle an asynchronous event
   */
  public void handleEvent(OptionSet event)
          throws StoreException {

    //  Throw an exception as asynchronous events cannot be processed at this level
    throw new StoreException(strings[0]);
  }

  /**
   * Queue an event that cannot be processed immediately
   */
  protected final synchronized void queueEvent(OptionSet event) {

    //  Create the pending event queue, if required
    if (pendingEvents == null)
      pendingEvents = new TaskQueue();

    //  Add the event to the pending queue
    if (isDebugEnabled())
      Log.debug(strings[1] + event);

    pendingEvents.add(event);
  }

  /**
   * Flush or discard pending events
   */
  @Override
  public synchronized void flushPendingEvents(boolean runEvents) {


    if (isDebugEnabled())
      Log.debug(strings[27] + (runEvents ? strings[26] : strings[28]));

    //  Check if there are any pending events to process
    if (runEvents == true && pendingEvents != null) {

      //  Get the pending event queue and detach from this object
      TaskQueue evQueue = pendingEvents;
      pendingEvents = null;

      //  Dispatch the pending events
      if (isDebugEnabled())
        Log.debug(strings[24] + evQueue.size());

      OptionSet event = null;
      while (evQueue.size() > 0) {

        //  Get the event and process the event
        try {
          event = evQueue.pollNow();
          dispatchEvent(event);

          if (isDebugEnabled())
            Log.debug(strings[25] + event);
        }
        catch (StoreException ex) {
        }
      }
    }
    else
      pendingEvents = null;
  }

  /**
   * Determine if there are pending events
   */
  public final boolean hasPendingEvents() {

    //  Check if the pending event queue is active and has events
    if (pendingEvents != null && pendingEvents.size() > 0)
      return true;
    return false;
  }

  /**
   * Check if a name is valid for this source
   */
  public boolean validateName(String name)
          throws StoreException {

    //  Should be overriden
    throw new StoreException(strings[0]);
  }

  /**
   * Process a batch of requests
   */
  public int processBatch(int maxRequests, int maxTime, TaskQueue reqQueue, int taskId)
          throws StoreException {

    //  Should be overriden
    throw new StoreException(strings[0]);
  }

  /**
   * Dispatch an event
   */
  public void dispatchEvent(OptionSet msg)
          throws StoreException {

    //  Should be overriden
    throw new StoreException(strings[0]);
  }

  /**
   * Notify an event
   */
  public void notifyEvent(OptionSet msg)
          throws StoreException {

    //  Should be overriden
    throw new StoreException(strings[0]);
  }

  /**
   * Transform an element
   */
  public MultiFileJob transform(MultiFileJob element)
          throws StoreException {

    //  Should be overriden
    throw new StoreException(strings[0]);
  }

}
