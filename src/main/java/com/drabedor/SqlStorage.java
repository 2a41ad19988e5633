/*
 * Stores entry, endpoint, content and text rows and queued events in SQL tables over JDBC, serving
 * as the JobStore, DataStore and Store of a PooledDatabaseSource. handleMessage opens the
 * connection pool and creates each configured table that the database's table listing does not
 * show. The other methods each borrow a pooled connection, build SQL by placing table names from
 * getters such as getSchema between fixed strings2 entries, run it, and return the connection in a
 * finally block. dispatchEvent instead writes queued events through two prepared statements on a
 * long-lived connection that reconnect replaces, while processBatch, transform and deleteEvent
 * read or remove those rows. Blob content read back into files is copied through buffers of at
 * most CHUNK_SIZE bytes.
 */
package com.drabedor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import com.drabedor.util.PropertySet;
import com.drabedor.util.RecordFilter;

/**
 * SQL database implementation of the disk, data and queue stores.
 */
public class SqlStorage
        extends PooledDatabaseSource implements JobStore, DataStore, Store {

    //  Transfer chunk size

    public static final long CHUNK_SIZE = 512 * 1024;

    //  Connection and prepared statements used for queued events

    private Connection connection;
    /**
     * insertStatement and updateStatement are prepared by reconnect on the connection field above,
     * not on pooled connections. They stay open between calls so dispatchEvent can reuse them.
     * insertStatement writes to the getDriverOptions table and updateStatement to the getUrlSuffix
     * table. dispatchEvent holds each statement's monitor while it binds and executes, because one
     * statement object is shared by every caller of this instance, and clearParameters followed by
     * the set calls would mix parameters if two threads ran them at once.
     */
    private PreparedStatement insertStatement;
    /**
     * Prepared together with insertStatement, but dispatchEvent checks it separately before taking
     * the update path. A missing or closed update statement therefore triggers reconnect on its
     * own, even when the insert statement is still usable.
     */
    private PreparedStatement updateStatement;

    //  Decoded string table

    private static final String[] strings2;

    /**
     * Return the address
     *
     * @return java.lang.String
     */
    @Override
    public String getAddress() {
        // Returns entry 217 of strings2 as it is. The static initializer fills the table when the
        // class is initialised, which happens before any instance exists, so every instance
        // returns the same value.
        return strings2[217];
    }

    /**
     * Compute the capability mask
     *
     * @return int
     */
    @Override
    protected int computeCapabilityMask() {
        // Starts at 67 and adds 4 for JobStore, 16 + 8 = 24 for DataStore and 32 for Store.
        // SqlStorage implements all three interfaces, so each instanceof test passes for this
        // class and for any subclass. The result is therefore 67 + 4 + 24 + 32 = 127.
        int mask = 67;
        if ( this instanceof JobStore )
            mask += 4;
        if ( this instanceof DataStore )
            mask += 16 + 8;
        if ( this instanceof Store )
            mask += 32;
        return mask;
    }

    /**
     * Handle a message, open the connection pool and create any missing tables.
     *
     * @param msg    com.drabedor.CacheConfig
     * @param params com.drabedor.util.PropertySet
     *
     * @exception com.drabedor.WrappedException
     */
    @Override
    public void handleMessage( CacheConfig msg, PropertySet params )
            throws WrappedException {
        // The catalog is set from entry 184 before super.handleMessage runs, so the superclass
        // handles msg and params with that catalog already in place. The host check below reads
        // getHost only after the superclass has finished.
        setCatalog( strings2[184] );
        super.handleMessage( msg, params );
        // Entry 193 is appended to the host only when two things are both true: the host does not
        // already contain entry 171, and params has no value under key 188. Either one of them
        // leaves the host unchanged. This adjustment happens before openConnectionPool is called.
        if ( getHost().indexOf( strings2[171] ) == -1 &&
                params.getProperty( strings2[188] ) == null ) {
            setHost( getHost() + strings2[193] );
        }
        try {
            // If opening the pool fails, the cause is logged only in debug mode and then rethrown
            // as a WrappedException built from entry 203 and the cause's message. The table setup
            // below never runs in that case, because the throw leaves the method first.
            openConnectionPool();
        }
        catch ( Exception ex ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[201] + ex.toString() );
            }
            throw new WrappedException( strings2[203] + ex.getMessage() );
        }
        // This local variable hides the connection field that queued events use. Table setup runs
        // on a connection borrowed from the pool, and the finally block hands it back whether
        // setup succeeds or fails.
        Connection connection = null;
        try {
            connection = getConnection();
            DatabaseMetaData dbMeta = connection.getMetaData();
            // The driver's table listing is scanned once, before any table is created. Each
            // configured name is then created below only if it did not appear in this listing, so
            // tables that the listing reports are left as they are when handleMessage runs again.
            ResultSet rs = dbMeta.getTables( "", "", "", null );
            // Each flag records whether the listing contained one configured table. Three flag
            // names do not follow their getters: hasUser tracks getUserName, which is compared
            // only when hasFeatureThirtyTwo holds; hasValues tracks getTimeZone; and hasUrl tracks
            // getDriverUrl.
            boolean hasSchema = false;
            boolean hasCharset = false;
            boolean hasCollation = false;
            boolean hasDriverOpts = false;
            boolean hasUrlSuffix = false;
            boolean hasCatalog = false;
            boolean hasUser = false;
            boolean hasValues = false;
            boolean hasUrl = false;

            // Check which of the tables already exist

            while ( rs.next() ) {
                // Each row's name comes from the column labelled by entry 179 and is compared
                // without regard to case. The else-if chain sets at most one flag per row and
                // stops at the first match. If two getters return the same name, only the earlier
                // flag is set, and the later block below still runs its creating statements for
                // that name. Optional names are compared only when their has check passes. A null
                // name throws here, and the catch below logs it before any table is created.
                String name = rs.getString( strings2[179] );
                if ( name.equalsIgnoreCase( getSchema() ) ) {
                    hasSchema = true;
                }
                else if ( hasCharset() && name.equalsIgnoreCase( getCharset() ) ) {
                    hasCharset = true;
                }
                else if ( hasCollation() && name.equalsIgnoreCase( getCollation() ) ) {
                    hasCollation = true;
                }
                else if ( hasCatalogName() && name.equalsIgnoreCase( getCatalogName() ) ) {
                    hasCatalog = true;
                }
                else if ( hasFeatureThirtyTwo() && name.equalsIgnoreCase( getUserName() ) ) {
                    hasUser = true;
                }
                else if ( hasDriverOptions() && name.equalsIgnoreCase( getDriverOptions() ) ) {
                    hasDriverOpts = true;
                }
                else if ( hasUrlSuffix() && name.equalsIgnoreCase( getUrlSuffix() ) ) {
                    hasUrlSuffix = true;
                }
                else if ( hasTimeZone() && name.equalsIgnoreCase( getTimeZone() ) ) {
                    hasValues = true;
                }
                else if ( hasDriverUrl() && name.equalsIgnoreCase( getDriverUrl() ) ) {
                    hasUrl = true;
                }
            }
            // The getSchema table is the only one created without a feature check. Every block has
            // the same shape: one statement made from entry 205, the table name and one or more
            // trailing entries, then zero or more follow-up statements made from entry 199, the
            // same name and one trailing entry. All of them run on one Statement, which is closed
            // after the last.
            if ( !hasSchema ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getSchema() + strings2[183] + strings2[191]
                        + strings2[178] + strings2[182] );
                // The four follow-ups for the getSchema table end in entries 185, 196, 198 and
                // 170. They run in that order after the creating statement, so each one can rely
                // on the table created just before it.
                stmt.execute( strings2[199] + getSchema() + strings2[185] );
                stmt.execute( strings2[199] + getSchema() + strings2[196] );
                stmt.execute( strings2[199] + getSchema() + strings2[198] );
                stmt.execute( strings2[199] + getSchema() + strings2[170] );
                stmt.close();
                // Creation is logged with entry 200 and the table name only in debug mode. Every
                // block below uses the same prefix, so the log shows which table each line is
                // about but not which statements ran.
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getSchema() );
                }
            }
            // The getCharset table needs three things: hasFeatureOne, no match in the listing, and
            // a non-null getCharset. A null name skips creation without an error. deleteEndpoint,
            // updateEndpoint, getRequest and getWindow all read or write this table.
            if ( hasFeatureOne() && !hasCharset && getCharset() != null ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getCharset() + strings2[204] + strings2[177] );
                // Entry 187 ends a follow-up statement here and also in the getDriverOptions and
                // getCatalogName blocks, so those three tables get the same follow-up statement.
                stmt.execute( strings2[199] + getCharset() + strings2[187] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getCharset() );
                }
            }
            // The getCollation table depends on hasFeatureTwo. The same check decides whether
            // connect adds a row to this table, whether deleteEntry removes one, and whether
            // getSlot reads one back through readTimestamps. Without the feature, none of those
            // methods touch this table.
            if ( hasFeatureTwo() && !hasCollation && getCollation() != null ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getCollation() + strings2[190] + strings2[194] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getCollation() );
                }
            }
            // The getDriverOptions and getUrlSuffix tables are both gated on hasFeatureEight. They
            // hold the event queue. reconnect prepares inserts into the first table and updates
            // into the second. processBatch and cleanupFiles read the first, transform reads the
            // second, and exists and deleteEvent use both.
            if ( hasFeatureEight() && !hasDriverOpts && getDriverOptions() != null ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getDriverOptions() + strings2[176] + strings2[174] );
                stmt.execute( strings2[199] + getDriverOptions() + strings2[187] );
                stmt.execute( strings2[199] + getDriverOptions() + strings2[173] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getDriverOptions() );
                }
            }
            // Shares the getDriverOptions feature check but has its own listing flag. A database
            // that holds only one of the two queue tables therefore gets the missing one created.
            if ( hasFeatureEight() && !hasUrlSuffix && getUrlSuffix() != null ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getUrlSuffix() + strings2[189] + strings2[172]
                        + strings2[195] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getUrlSuffix() );
                }
            }
            // Unlike the blocks above, this one tests hasCatalogName instead of checking
            // getCatalogName for null. The getCatalogName table holds the numbered records that
            // writeRecords writes, the slot rows that createEntry writes, and the rows that
            // readRecords and the two-argument openChannel read.
            if ( hasFeatureFour() && !hasCatalog && hasCatalogName() ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getCatalogName() + strings2[186] );
                stmt.execute( strings2[199] + getCatalogName() + strings2[175] );
                stmt.execute( strings2[199] + getCatalogName() + strings2[187] );
                stmt.execute( strings2[199] + getCatalogName() + strings2[202] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getCatalogName() );
                }
            }
            // Creation needs hasFeatureSixteen, and the name itself is guarded by
            // hasFeatureThirtyTwo, the same check used for the listing comparison above.
            // createEntry inserts file contents into this table, writeRecord reads them back, and
            // flush removes them.
            if ( hasFeatureSixteen() && !hasUser && hasFeatureThirtyTwo() ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getUserName() + strings2[192] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getUserName() );
                }
            }
            // Created under hasFeatureSixtyFour and hasTimeZone. The getTimeZone table holds the
            // values, keyed by cid and id, that write replaces, read returns and update removes.
            if ( hasFeatureSixtyFour() && !hasValues && hasTimeZone() ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getTimeZone() + strings2[197] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getTimeZone() );
                }
            }
            // The getDriverUrl table receives the label row that connect adds for a client whose
            // isStateThree holds. readText and removeItem look that row up by id alone.
            if ( hasFeatureOneHundredTwentyEight() && !hasUrl && hasDriverUrl() ) {
                Statement stmt = connection.createStatement();
                stmt.execute( strings2[205] + getDriverUrl() + strings2[180] );
                stmt.close();
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[200] + getDriverUrl() );
                }
            }
        }
        catch ( Exception ex ) {
            // Any failure while scanning or creating is logged without a debug check and then
            // swallowed, so handleMessage returns normally with the pool open. Blocks after the
            // one that failed do not run, and the caller is not told which tables exist.
            Log.debug( strings2[181] + ex.toString() );
        }
        finally {
            if ( connection != null ) {
                // Runs on every path, including after a swallowed failure, so setup never keeps a
                // pooled connection.
                returnConnection( connection );
            }
        }
    }

    /**
     * Check whether the specified entry exists
     *
     * @param cid  int
     * @param path String
     *
     * @return int 0 if not found, 2 for a file, 1 otherwise
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public int openChannel( int cid, String path )
            throws StoreException {
        // 0 means no row matched. The code rises to 1 or 2 only after a row has been read and
        // classified, so 0 is also what most failures return.
        int channelId = 0;
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            // The path goes through stripForbiddenChars before it is placed between entries 9 and
            // 8, and cid is appended as a decimal number. The finished SQL is logged only at trace
            // level.
            String query = strings2[6] + getSchema() + strings2[5] + cid + strings2[9]
                    + stripForbiddenChars( path ) + strings2[8];
            if ( isTraceEnabled() ) {
                Log.debug( strings2[7] + query );
            }
            // Only the first row is examined. Any further matching rows do not change the result.
            ResultSet rs = stmt.executeQuery( query );
            if ( rs.next() ) {
                // The boolean column labelled by entry 10 picks the code: true gives 2 and false
                // gives 1. openWindow reads the same column label to choose fileType 2 or 1 and
                // attribute bit 16, so a row that yields 2 here shows fileType 2 there, unless the
                // entry 121 column turns it into 3.
                if ( rs.getBoolean( strings2[10] ) ) {
                    channelId = 2;
                }
                else {
                    channelId = 1;
                }
            }
            rs.close();
        }
        catch ( Exception ex ) {
            // Every exception is swallowed, including a failure to get a connection, and the
            // current channelId is returned. That is 0 unless a row had already been classified,
            // so callers see an error the same way as an entry that does not exist. The finally
            // block still closes the statement and returns the connection.
            return channelId;
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return channelId;
    }

    /**
     * Create a new entry
     *
     * @param stream      String
     * @param flags       int
     * @param client      com.drabedor.MemberInfo
     * @param nonBlocking boolean
     *
     * @return int
     *
     * @exception com.drabedor.StoreException
     * @exception com.drabedor.DuplicateException
     */
    @Override
    public int connect( String stream, int flags, MemberInfo client,
                        boolean nonBlocking )
            throws StoreException, DuplicateException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        Statement stmt = null;
        int channelId = -1;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            // The existence check matches the stripped stream name together with the exact flags
            // value. A row with the same name but other flags does not stop the creation.
            String query = strings2[152] + getSchema() + strings2[155]
                    + stripForbiddenChars( stream ) + strings2[161] + flags;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[160] + query );
            }
            if ( stmt.executeQuery( query ).next() ) {
                throw new DuplicateException();
            }
            // One timestamp taken here fills parameters 2, 3 and 4, so the three time columns of a
            // new row start out equal. Parameter 6 is the client's isOptionOne value.
            boolean isDefault = client.isOptionOne();
            long createdAt = System.currentTimeMillis();
            pstmt = connection.prepareStatement( strings2[16] + getSchema() + strings2[158] + strings2[153] );
            pstmt.setString( 1, stream );
            pstmt.setLong( 2, createdAt );
            pstmt.setLong( 3, createdAt );
            pstmt.setLong( 4, createdAt );
            pstmt.setInt( 5, flags );
            pstmt.setBoolean( 6, isDefault );
            // Parameters 7 to 10 take the results of Masks.test on the client's access value for
            // bits 1, 32, 4 and 2, in that order. The column order therefore does not follow bit
            // order, and the order of these four calls must match the placeholders.
            pstmt.setBoolean( 7, Masks.test( client.getAccess(), 1 ) );
            pstmt.setBoolean( 8, Masks.test( client.getAccess(), 32 ) );
            pstmt.setBoolean( 9, Masks.test( client.getAccess(), 4 ) );
            pstmt.setBoolean( 10, Masks.test( client.getAccess(), 2 ) );
            // Parameter 11 is fixed at 0 for every new row. Parameters 12 to 14 fall back to 0
            // when the client lacks the matching slot or flags, so a stored 0 cannot be told apart
            // from an absent value.
            pstmt.setInt( 11, 0 );
            pstmt.setInt( 12, client.hasSlotA() ? client.getSlotA() : 0 );
            pstmt.setInt( 13, client.hasFlags() ? client.getFlags() : 0 );
            pstmt.setInt( 14, client.hasSlotC() ? client.getSlotC() : 0 );
            // Parameter 15 stores isStateThree. The same flag decides below whether a label row is
            // added to the getDriverUrl table.
            pstmt.setBoolean( 15, client.isStateThree() );
            if ( isTraceEnabled() ) {
                Log.debug( strings2[160] + pstmt.toString() );
            }
            // The id is fetched only after the insert reports a row. Entry 17 is the query that
            // follows every insert in this class, and its first column is taken as the new id; it
            // runs on the same connection that did the insert. If the insert reports no rows, this
            // block is skipped and -1 is returned without an exception.
            if ( pstmt.executeUpdate() > 0 ) {
                ResultSet rs = stmt.executeQuery( strings2[17] );
                if ( rs.next() ) {
                    channelId = rs.getInt( 1 );
                }
                // A row was inserted but no id came back. This is reported as a StoreException
                // built from entry 150 and the stream name.
                if ( channelId == -1 ) {
                    throw new StoreException( strings2[150] + stream );
                }
                // For a non-blocking connect when hasFeatureTwo holds, a row keyed by the new id
                // goes into the getCollation table with two Timestamp texts: now, and now plus
                // getLastConfiguredAt. For example, at 1,000,000 ms with getLastConfiguredAt of
                // 60,000, the second value is 1,060,000 ms. Timestamp.toString gives the
                // yyyy-mm-dd hh:mm:ss.fffffffff form that is placed in the SQL. readTimestamps
                // reads this row back for getSlot.
                if ( nonBlocking && hasFeatureTwo() ) {
                    Timestamp empty = new Timestamp( System.currentTimeMillis() );
                    Timestamp nextPass = new Timestamp( empty.getTime() + getLastConfiguredAt() );
                    String query2 = strings2[16] + getCollation() + strings2[156] + channelId + strings2[139]
                            + empty.toString() + strings2[159] + nextPass.toString() + strings2[151];
                    if ( isTraceEnabled() ) {
                        Log.debug( strings2[148] + query2 );
                    }
                    stmt.executeUpdate( query2 );
                }
                // The client's label is placed between entries 139 and 151 as the text that
                // readText later returns for this id. The row is keyed by the new channelId, so it
                // exists only after a successful insert.
                if ( client.isStateThree() ) {
                    String query2 = strings2[16] + getDriverUrl() + strings2[147] + channelId + strings2[139]
                            + client.getLabel() + strings2[151];
                    if ( isTraceEnabled() ) {
                        Log.debug( strings2[157] + query2 );
                    }
                    stmt.executeUpdate( query2 );
                }
                if ( isDebugEnabled() ) {
                    Log.debug( strings2[146] + stream + strings2[162] + flags + strings2[154] + channelId );
                }
            }
        }
        catch ( Exception ex ) {
            // Any exception from the steps above, whatever its type, is logged in debug mode and
            // then rethrown as a StoreException carrying the exception's toString text.
            if ( isDebugEnabled() ) {
                Log.debug( strings2[149] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            // Each resource is closed on its own and close failures are ignored. A failure while
            // closing one resource therefore cannot leave the others open or keep the connection
            // out of the pool.
            if ( pstmt != null ) {
                try {
                    pstmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return channelId;
    }

    /**
     * Create an item
     *
     * @param key  String
     * @param mime int
     *
     * @return int
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public int createItem( String key, int mime )
            throws StoreException {
        // The insert binds mime, the key, one timestamp for all three time columns, and 0 as the
        // sixth parameter. The new row's id is then read with the entry 17 query on the same
        // connection. If the insert reports no rows or the query returns none, -1 is returned.
        Connection connection = null;
        PreparedStatement pstmt = null;
        Statement stmt = null;
        int slotId = -1;
        try {
            connection = getConnection();
            long createdAt = System.currentTimeMillis();
            pstmt = connection.prepareStatement( strings2[16] + getSchema() + strings2[91] );
            pstmt.setInt( 1, mime );
            pstmt.setString( 2, key );
            pstmt.setLong( 3, createdAt );
            pstmt.setLong( 4, createdAt );
            pstmt.setLong( 5, createdAt );
            pstmt.setInt( 6, 0 );
            if ( isTraceEnabled() ) {
                Log.debug( strings2[90] + pstmt.toString() );
            }
            // The id query is skipped when no row was inserted, so its Statement is created only
            // in that branch. That is why the finally block checks stmt for null.
            if ( pstmt.executeUpdate() > 0 ) {
                stmt = connection.createStatement();
                ResultSet rs = stmt.executeQuery( strings2[17] );
                if ( rs.next() ) {
                    slotId = rs.getInt( 1 );
                }
                rs.close();
            }
        }
        catch ( Exception ex ) {
            // Failures from the pool, the insert or the id query are all rethrown as a
            // StoreException holding the cause's toString text, after a debug-only log.
            if ( isDebugEnabled() ) {
                Log.debug( strings2[92] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            if ( pstmt != null ) {
                try {
                    pstmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return slotId;
    }

    /**
     * Delete an entry, or only mark it when markOnly is set
     *
     * @param cid      int
     * @param id       int
     * @param markOnly boolean
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void deleteEntry( int cid, int id, boolean markOnly )
            throws StoreException {
        // markOnly chooses between two statements. One is built from entry 40, the prefix that
        // updateItem and writeText also use for their changes. The other is built from entry 1,
        // the prefix the other delete methods use. Both are keyed by id alone on the getSchema
        // table.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query;
            if ( markOnly ) {
                query = strings2[40] + getSchema() + strings2[211] + id;
            }
            else {
                query = strings2[1] + getSchema() + strings2[4] + id;
            }
            if ( isTraceEnabled() ) {
                Log.debug( strings2[209] + query );
            }
            stmt.executeUpdate( query );
            // When hasFeatureTwo holds, the getCollation row for the same id is removed in both
            // cases. A marked entry therefore loses the timestamps that getSlot would read, just
            // like a deleted one.
            if ( hasFeatureTwo() ) {
                String query2 = strings2[1] + getCollation() + strings2[4] + id;
                if ( isTraceEnabled() ) {
                    Log.debug( strings2[210] + query2 );
                }
                stmt.executeUpdate( query2 );
            }
        }
        catch ( SQLException se ) {
            // Only SQLException is turned into StoreException here. Other runtime failures pass up
            // unchanged, and the finally block still returns the connection.
            if ( isDebugEnabled() ) {
                Log.debug( strings2[208] + se.getMessage() );
            }
            throw new StoreException( se.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Delete an endpoint record
     *
     * @param cid  int
     * @param id   int
     * @param flag boolean
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void deleteEndpoint( int cid, int id, boolean flag )
            throws StoreException {
        // Removes the getCharset rows that match both cid and id. The condition follows the
        // pattern used across this class: entry 4 comes before the first key and entry 3 goes
        // between the two keys.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[1] + getCharset() + strings2[4] + cid + strings2[3] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[0] + query );
            }
            stmt.executeUpdate( query );
        }
        catch ( Exception ex ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[2] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Update the changed details of an item
     *
     * @param cid  int
     * @param id   int
     * @param info com.drabedor.ItemInfo
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void updateItem( int cid, int id, ItemInfo info )
            throws StoreException {
        // Builds the change text by appending one piece for each change bit that info reports: 4
        // for the attribute flags, 1 size, 128 owner, 256 group, 512 mode, 32 access time, 8
        // modify time and 64 create time. Pieces follow this fixed order, not the order in which
        // changes were made. For example, if bits 1 and 512 are reported, the entry 58 piece with
        // getSize comes first, then the entry 57 piece with getMode.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            StringBuffer query = new StringBuffer( 256 );
            query.append( strings2[40] );
            query.append( getSchema() );
            query.append( strings2[38] );
            if ( info.hasChanged( 4 ) ) {
                query.append( strings2[50] );
                query.append( info.isReadOnly() ? "" : "" );
                query.append( strings2[53] );
                query.append( info.isHidden() ? "" : "" );
                query.append( strings2[54] );
                query.append( info.isSystem() ? "" : "" );
                query.append( strings2[52] );
                query.append( info.isArchived() ? "" : "" );
                query.append( "" );
            }
            if ( info.hasChanged( 1 ) ) {
                query.append( strings2[58] );
                query.append( info.getSize() );
                query.append( "" );
            }
            if ( info.hasChanged( 128 ) ) {
                query.append( strings2[49] );
                query.append( info.getOwnerId() );
                query.append( "" );
            }
            if ( info.hasChanged( 256 ) ) {
                query.append( strings2[48] );
                query.append( info.getGroupId() );
                query.append( "" );
            }
            if ( info.hasChanged( 512 ) ) {
                query.append( strings2[57] );
                query.append( info.getMode() );
                query.append( "" );
            }
            if ( info.hasChanged( 32 ) ) {
                query.append( strings2[41] );
                query.append( info.getAccessTime() );
                query.append( "" );
            }
            if ( info.hasChanged( 8 ) ) {
                query.append( strings2[35] );
                query.append( info.getModifyTime() );
                query.append( "" );
            }
            if ( info.hasChanged( 64 ) ) {
                query.append( strings2[51] );
                query.append( info.getCreateTime() );
            }

            // Drop a trailing separator

            if ( query.charAt( query.length() - 1 ) == ',' ) {
                query.setLength( query.length() - 1 );
            }
            query.append( strings2[4] );
            query.append( id );
            query.append( "" );
            if ( isTraceEnabled() ) {
                Log.debug( strings2[55] + query.toString() );
            }
            // The Statement is created only once the text is complete. A failure while building
            // the text therefore leaves stmt null, and the finally block has nothing to close.
            stmt = connection.createStatement();
            stmt.executeUpdate( query.toString() );
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[56] + se.getMessage() );
            }
            throw new StoreException( se.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Update the changed details of an endpoint
     *
     * @param cid   int
     * @param id    int
     * @param index int
     * @param info  com.drabedor.StreamInfo
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void updateEndpoint( int cid, int id, int index, StreamInfo info )
            throws StoreException {
        // Follows the same building pattern as updateItem, but on the getCharset table and with
        // StreamInfo's bits: 16 for access time, 4 for modify time and 1 for file size. Bit 4
        // therefore means a time here but the attribute flags in updateItem. The row is chosen by
        // id and index.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            StringBuffer query = new StringBuffer( 256 );
            query.append( strings2[40] );
            query.append( getCharset() );
            query.append( strings2[38] );
            if ( info.hasChanged( 16 ) ) {
                query.append( strings2[41] );
                query.append( info.getAccessTime() );
                query.append( "" );
            }
            if ( info.hasChanged( 4 ) ) {
                query.append( strings2[35] );
                query.append( info.getModifyTime() );
                query.append( "" );
            }
            if ( info.hasChanged( 1 ) ) {
                query.append( strings2[39] );
                query.append( info.getFileSize() );
            }

            // Drop a trailing separator

            if ( query.charAt( query.length() - 1 ) == ',' ) {
                query.setLength( query.length() - 1 );
            }
            // The row condition is appended only after the trailing comma has been trimmed, so the
            // trim cannot touch any character of the condition.
            query.append( strings2[4] );
            query.append( id );
            query.append( strings2[3] );
            query.append( index );
            query.append( "" );
            if ( isTraceEnabled() ) {
                Log.debug( strings2[37] + query.toString() );
            }
            stmt = connection.createStatement();
            stmt.executeUpdate( query.toString() );
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[36] + se.getMessage() );
            }
            throw new StoreException( se.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Find the id of an entry by name
     *
     * @param mime    int
     * @param key     String
     * @param direct  boolean
     * @param usecase boolean
     *
     * @return int
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public int createItem( int mime, String key, boolean direct, boolean usecase )
            throws StoreException {
        // Despite sharing its name with the insert method above, this overload only reads. It
        // looks up a getSchema row for the given mime and name and returns the row's entry 68
        // column, or -1 when nothing matches. When direct is set, entry 109 adds a further
        // condition. usecase chooses between comparing with the upper-cased stripped key through
        // entry 111 and with the stripped key as it is through entry 108.
        int slotId = -1;
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            StringBuffer query = new StringBuffer( 128 );
            query.append( strings2[93] );
            query.append( getSchema() );
            query.append( strings2[5] );
            query.append( mime );
            query.append( strings2[113] );
            if ( direct ) {
                query.append( strings2[109] );
            }
            if ( usecase ) {
                query.append( strings2[111] );
                // toUpperCase uses the default locale, so letters such as i can convert
                // differently from one locale to another. In an English locale, for example,
                // Report.txt becomes REPORT.TXT.
                query.append( stripForbiddenChars( key ).toUpperCase() );
                query.append( strings2[8] );
            }
            else {
                query.append( strings2[108] );
                query.append( stripForbiddenChars( key ) );
                query.append( strings2[8] );
            }
            if ( isTraceEnabled() ) {
                Log.debug( strings2[112] + query.toString() );
            }
            ResultSet rs = stmt.executeQuery( query.toString() );
            // Only the first matching row is used. Any further matches are ignored, and with no
            // match slotId stays at -1.
            if ( rs.next() ) {
                slotId = rs.getInt( strings2[68] );
            }
            rs.close();
        }
        catch ( Exception ex ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[110] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return slotId;
    }

    /**
     * Get the details of an entry
     *
     * @param cid   int
     * @param id    int
     * @param level int
     *
     * @return com.drabedor.Source
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public FileInfo openWindow( int cid, int id, int level )
            throws StoreException {
        // The select list depends on level. Level 0 selects the entry 114 column, level 1 the
        // entry 128 column, and level 2 adds nothing between entries 33 and 34. Any other level
        // throws a StoreException naming the level before a connection is taken.
        StringBuffer query = new StringBuffer( 128 );
        query.append( strings2[33] );
        switch ( level ) {
            case 0:
                query.append( strings2[114] );
                break;

            case 1:
                query.append( strings2[128] );
                break;

            case 2:
                query.append( "" );
                break;

            default:
                throw new StoreException( strings2[31] + level );
        }
        // Entry 34 and the getSchema table come after the select list, and only id chooses the
        // row.
        query.append( strings2[34] );
        query.append( getSchema() );
        query.append( strings2[4] );
        query.append( id );
        if ( isTraceEnabled() ) {
            Log.debug( strings2[124] + query.toString() );
        }
        Connection connection = null;
        Statement stmt = null;
        FileInfo segment = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery( query.toString() );
            // No matching row gives a null result rather than an exception, so callers must check
            // for null.
            if ( rs != null && rs.next() ) {
                segment = new FileInfo();
                segment.setFileId( id );
                // Level 0 fills only the name. Level 1 adds the size as an int. Level 2 fills the
                // name, both the long and int sizes, four times, the attributes, owner, group,
                // mode and file type.
                switch ( level ) {
                    case 0:
                        segment.setName( rs.getString( strings2[114] ) );
                        break;

                    case 1:
                        segment.setName( rs.getString( strings2[114] ) );
                        segment.setSize( rs.getInt( strings2[127] ) );
                        break;

                    case 2:
                        segment.setName( rs.getString( strings2[114] ) );
                        segment.setSizeLong( rs.getLong( strings2[118] ) );
                        segment.setAttributes( segment.getAttributes() );
                        segment.setSize( rs.getInt( strings2[127] ) );
                        segment.setModifiedTime( rs.getLong( strings2[30] ) );
                        segment.setAccessTime( rs.getLong( strings2[25] ) );
                        segment.setWriteTime( rs.getLong( strings2[32] ) );
                        segment.setCreateTime( rs.getLong( strings2[125] ) );
                        // Attribute bits are summed from five boolean columns: entry 122 adds 1,
                        // entry 115 adds 4, entry 123 adds 2, entry 10 adds 16 and entry 117 adds
                        // 32. For example, a row where only the 122 and 10 columns are true gives
                        // 1 + 16 = 17 with fileType 2. The sum replaces any attributes set earlier
                        // on the object.
                        int attributes = 0;
                        if ( rs.getBoolean( strings2[122] ) ) {
                            attributes++;
                        }
                        if ( rs.getBoolean( strings2[115] ) ) {
                            attributes += 4;
                        }
                        if ( rs.getBoolean( strings2[123] ) ) {
                            attributes += 2;
                        }
                        // The entry 10 column also sets fileType to 2, or to 1 when it is false.
                        // This matches the 2 or 1 that the path-based openChannel returns for the
                        // same column label.
                        if ( rs.getBoolean( strings2[10] ) ) {
                            attributes += 16;
                            segment.setFileType( 2 );
                        }
                        else {
                            segment.setFileType( 1 );
                        }
                        if ( rs.getBoolean( strings2[117] ) ) {
                            attributes += 32;
                        }
                        segment.setAttributes( attributes );
                        segment.setOwnerId( rs.getInt( strings2[126] ) );
                        segment.setGroupId( rs.getInt( strings2[120] ) );
                        segment.setMode( rs.getInt( strings2[116] ) );
                        // The entry 121 column is checked last. When it is true it turns fileType
                        // into 3, whatever the entry 10 column chose, while attribute bit 16 stays
                        // as set above.
                        if ( rs.getBoolean( strings2[121] ) ) {
                            segment.setFileType( 3 );
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        catch ( Exception ex ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[119] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return segment;
    }

    /**
     * Get the details of an endpoint
     *
     * @param cid   int
     * @param id    int
     * @param level int
     *
     * @return com.drabedor.StreamInfo
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public StreamInfo getRequest( int cid, int id, int level )
            throws StoreException {
        // Levels 0 and 1 select the same entry 23 column. Level 2 adds nothing between entries 33
        // and 34 and reads four more long columns. Other levels throw before any connection is
        // used. The getCharset row is chosen by cid and then id.
        StringBuffer query = new StringBuffer( 128 );
        query.append( strings2[33] );
        switch ( level ) {
            case 0:
            case 1:
                query.append( strings2[23] );
                break;

            case 2:
                query.append( "" );
                break;

            default:
                throw new StoreException( strings2[31] + level );
        }
        query.append( strings2[34] );
        query.append( getCharset() );
        query.append( strings2[4] );
        query.append( cid );
        query.append( strings2[3] );
        query.append( id );
        if ( isTraceEnabled() ) {
            Log.debug( strings2[43] + query.toString() );
        }
        Connection connection = null;
        Statement stmt = null;
        StreamInfo space = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery( query.toString() );
            // A row gives a StreamInfo built with cid and id. No row leaves the result null, which
            // is returned without an error.
            if ( rs != null && rs.next() ) {
                space = new StreamInfo( "", cid, id );
                switch ( level ) {
                    case 0:
                    case 1:
                        space.setDetail( rs.getString( strings2[23] ) );
                        break;

                    case 2:
                        space.setDetail( rs.getString( strings2[23] ) );
                        // Level 2 maps the entry 28, 30, 25 and 32 columns to start offset, read
                        // bytes, written bytes and total bytes. getWindow uses the same mapping
                        // for each of its rows.
                        space.setStartOffset( rs.getLong( strings2[28] ) );
                        space.setReadBytes( rs.getLong( strings2[30] ) );
                        space.setWrittenBytes( rs.getLong( strings2[25] ) );
                        space.setTotalBytes( rs.getLong( strings2[32] ) );
                        break;

                    default:
                        break;
                }
            }
        }
        catch ( Exception ex ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[42] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return space;
    }

    /**
     * Get the list of endpoints for an entry
     *
     * @param id    int
     * @param level int
     *
     * @return com.drabedor.StreamList
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public StreamList getWindow( int id, int level )
            throws StoreException {
        // Lists every getCharset row whose first key equals id, with one StreamInfo per row, in
        // the order the driver returns them. Level 0 selects entry 23, level 1 entry 27, and level
        // 2 adds nothing. Other levels throw before a connection is taken.
        StringBuffer query = new StringBuffer( 128 );
        query.append( strings2[33] );
        switch ( level ) {
            case 0:
                query.append( strings2[23] );
                break;

            case 1:
                query.append( strings2[27] );
                break;

            case 2:
                query.append( "" );
                break;

            default:
                throw new StoreException( strings2[31] + level );
        }
        query.append( strings2[34] );
        query.append( getCharset() );
        query.append( strings2[4] );
        query.append( id );
        if ( isTraceEnabled() ) {
            Log.debug( strings2[29] + query.toString() );
        }
        Connection connection = null;
        Statement stmt = null;
        StreamList rc = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery( query.toString() );
            // The list is created before the loop. A query that succeeds but returns no rows
            // therefore gives an empty list, not null.
            rc = new StreamList();
            while ( rs.next() ) {
                // Each StreamInfo is built with id and -1, whereas getRequest passes a real second
                // key. At levels 1 and 2 the secondary index is then read from the entry 26
                // column.
                StreamInfo space = new StreamInfo( "", id, -1 );
                switch ( level ) {
                    case 0:
                        space.setDetail( rs.getString( strings2[23] ) );
                        break;

                    case 1:
                        space.setDetail( rs.getString( strings2[23] ) );
                        space.setSecondaryIndex( rs.getInt( strings2[26] ) );
                        break;

                    case 2:
                        space.setDetail( rs.getString( strings2[23] ) );
                        space.setSecondaryIndex( rs.getInt( strings2[26] ) );
                        space.setStartOffset( rs.getLong( strings2[28] ) );
                        space.setReadBytes( rs.getLong( strings2[30] ) );
                        space.setWrittenBytes( rs.getLong( strings2[25] ) );
                        space.setTotalBytes( rs.getLong( strings2[32] ) );
                        break;

                    default:
                        break;
                }
                rc.add( space );
            }
        }
        catch ( Exception ex ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[24] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return rc;
    }

    /**
     * Update the text and mode of an entry
     *
     * @param cid  int
     * @param id   int
     * @param text String
     * @param mode int
     *
     * @exception com.drabedor.StoreException
     * @exception java.io.FileNotFoundException
     */
    @Override
    public void writeText( int cid, int id, String text, int mode )
            throws StoreException, FileNotFoundException {
        // Sets text, mode and the current time in milliseconds on the getSchema row with this id.
        // The text is stripped before it is placed in the SQL. Mode and time are appended as
        // numbers.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[40] + getSchema() + strings2[212] + stripForbiddenChars( text ) + strings2[213] + mode
                    + strings2[216] + System.currentTimeMillis() + strings2[4] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[215] + query.toString() );
            }
            // An update count of 0 means no row has this id. That is reported as a
            // FileNotFoundException whose message is the id. It is not an SQLException, so it
            // passes the catch below unchanged.
            if ( stmt.executeUpdate( query ) == 0 ) {
                throw new FileNotFoundException( "" + id );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[214] + se.getMessage() );
            }
            throw new StoreException( se.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Not supported by this store.
     *
     * @param mode int
     * @param cid  int
     * @param id   int
     * @param text String
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void writeName( int mode, int cid, int id, String text ) throws StoreException {}

    /**
     * Get the time interval of an entry
     *
     * @param cid int
     * @param id  int
     *
     * @return com.drabedor.TimeInterval, or null if not supported
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public TimeInterval getSlot( int cid, int id )
            throws StoreException {
        // Without hasFeatureTwo, connect never writes rows to the getCollation table, so null is
        // returned without borrowing a connection.
        if ( !hasFeatureTwo() ) {
            return null;
        }
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            // readTimestamps runs on the statement opened here and closes nothing itself. This
            // method's finally block releases both the statement and the connection.
            return readTimestamps( connection, stmt, id );
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[79] + se.getMessage() );
            }
            throw new StoreException( se.toString() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Open a cursor on the entries matching a path
     *
     * @param cid   int
     * @param path  String
     * @param id    int
     * @param level int
     * @param step  int
     *
     * @return com.drabedor.ResultSetCursor
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public ResultSetCursor getItem( int cid, String path, int id, int level, int step )
            throws StoreException {
        // The query text is built before any connection is borrowed. It holds entry 46, the
        // getSchema table and cid, followed by a name condition that depends on the path.
        // splitPath supplies the name as parts[1].
        StringBuffer query = new StringBuffer( 128 );
        query.append( strings2[46] );
        query.append( getSchema() );
        query.append( strings2[5] );
        query.append( cid );
        query.append( strings2[225] );
        String[] parts = UrlParser.splitPath( path );
        RecordFilter filter = null;
        // For a pattern path, one that ends with entry 219 or entry 224 gets no name condition and
        // no filter. Every row that the rest of the query admits for cid is then returned. Other
        // patterns are parsed into a RecordFilter. Kinds 3 and 2 become SQL conditions with the
        // stripped pattern and the filter is dropped; any other kind keeps the filter for the
        // cursor to apply to each row.
        if ( RecordFilter.isPattern( path ) ) {
            if ( !path.endsWith( strings2[219] ) && !path.endsWith( strings2[224] ) ) {
                filter = new RecordFilter( parts[1], true );

                // Simple patterns are handled by the query itself

                if ( filter.getKind() == 3 ) {
                    // Kind 3 places the pattern between entries 226 and 222, and kind 2 between
                    // entries 221 and 141. Setting filter to null stops SqlRecordCursor from
                    // filtering those rows a second time.
                    query.append( strings2[226] );
                    query.append( stripForbiddenChars( filter.getPattern() ) );
                    query.append( strings2[222] );
                    filter = null;
                }
                else if ( filter.getKind() == 2 ) {
                    query.append( strings2[221] );
                    query.append( stripForbiddenChars( filter.getPattern() ) );
                    query.append( strings2[141] );
                    filter = null;
                }
            }
        }
        else {
            // A plain path must match its stripped name exactly, after entry 9.
            query.append( strings2[9] );
            query.append( stripForbiddenChars( parts[1] ) );
            query.append( "" );
        }
        query.append( strings2[218] );
        Connection connection = null;
        ResultSet rs;
        try {
            connection = getConnection();
            Statement stmt = connection.createStatement();
            if ( isTraceEnabled() ) {
                Log.debug( strings2[220] + query.toString() );
            }
            // A CachedRowSet copies the whole result into memory. That lets the statement close
            // and the connection go back to the pool before the cursor is read. Memory use
            // therefore grows with the number of matching rows.
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate( stmt.executeQuery( query.toString() ) );
            stmt.close();
            rs = rows;
        }
        catch ( Exception ex ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[223] + ex.getMessage() );
            }
            throw new StoreException( ex.toString() );
        }
        finally {
            // The connection is returned before the cursor is built, because the cached rows no
            // longer depend on it.
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        // The cursor receives the cached rows, null as its second argument, and the filter left
        // over from pattern handling. That filter is null for plain paths, for suffix-ended
        // patterns and for kinds 2 and 3.
        return new SqlRecordCursor( rs, null, filter );
    }

    /**
     * Return the current time on the database server
     *
     * @return long, -1 on error
     */
    @Override
    public long getTime() {
        // Reads one long from the first column of the entry 130 query against the getSchema table.
        // -1 is returned when the query yields no row or throws an SQLException, so callers must
        // treat a negative value as no time available.
        Connection connection = null;
        Statement stmt = null;
        long time = -1L;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[130] + getSchema();
            if ( isTraceEnabled() ) {
                Log.debug( strings2[129] + query );
            }
            ResultSet rs = stmt.executeQuery( query );
            if ( rs.next() ) {
                time = rs.getLong( 1 );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.debug( strings2[131] + se.getMessage() );
            }
            return time;
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return time;
    }

    /**
     * Store a queued event
     *
     * @param event com.drabedor.OptionSet
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void dispatchEvent( OptionSet event )
            throws StoreException {
        // Only CacheEntryImpl events are stored; any other OptionSet returns without any effect.
        // The event connection field and insertStatement are checked first. If either is missing
        // or closed, reconnect builds a new connection and both statements.
        if ( event instanceof CacheEntryImpl ) {
            CacheEntryImpl collect = (CacheEntryImpl) event;
            try {
                if ( connection == null || connection.isClosed() ||
                        insertStatement == null || insertStatement.getConnection().isClosed() ) {
                    reconnect();
                }
                // An event without an index has not been stored yet and is inserted. An event with
                // an index updates its existing row. After a successful insert, the id from the
                // entry 17 query becomes the event's index, so the next dispatch of the same
                // object takes the update path.
                if ( !collect.hasIndex() ) {
                    // Binding and executing happen while holding the statement's monitor, so
                    // clearParameters, the six set calls and executeUpdate run as one unit for
                    // each thread.
                    synchronized ( insertStatement ) {
                        insertStatement.clearParameters();
                        insertStatement.setInt( 1, collect.getFileId() );
                        insertStatement.setInt( 2, collect.getStreamId() );
                        insertStatement.setInt( 3, collect.getType() );
                        insertStatement.setString( 4, collect.toAttributeString() );
                        insertStatement.setString( 5, collect.getFilePath() );
                        insertStatement.setString( 6, collect.getEntryName() );
                        if ( insertStatement.executeUpdate() > 0 ) {
                            // The id query runs on the connection of insertStatement, the one that
                            // performed the insert, not on a pooled connection. It reads the new
                            // row's id from that same connection.
                            Statement idStmt = insertStatement.getConnection().createStatement();
                            ResultSet rs = idStmt.executeQuery( strings2[17] );
                            if ( rs.next() ) {
                                collect.setIndex( rs.getInt( 1 ) );
                            }
                            // The statement used for the id query is closed straight away. The
                            // connection it came from stays open as the shared event connection.
                            idStmt.close();
                        }
                    }
                }
                else {
                    if ( updateStatement == null || updateStatement.getConnection().isClosed() ) {
                        reconnect();
                    }
                    synchronized ( updateStatement ) {
                        updateStatement.clearParameters();
                        updateStatement.setInt( 1, collect.getFileId() );
                        updateStatement.setInt( 2, collect.getStreamId() );
                        updateStatement.setInt( 3, collect.getType() );
                        // The update binds the index as parameter 4, between the type and the
                        // attribute text, while the insert puts the attribute text at position 4.
                        // The two statements use different parameter orders, so each must keep
                        // matching its own prepared text.
                        updateStatement.setInt( 4, collect.getIndex() );
                        updateStatement.setString( 5, collect.toAttributeString() );
                        updateStatement.setString( 6, collect.getFilePath() );
                        updateStatement.setString( 7, collect.getEntryName() );
                        updateStatement.executeUpdate();
                    }
                }
                // After a successful store, events held back by earlier failures are written out
                // through flushPendingEvents(true), but only when hasPendingEvents reports any.
                if ( hasPendingEvents() ) {
                    flushPendingEvents( true );
                }
            }
            catch ( SQLException se ) {
                // After an SQL failure, only events of type 1 or 2 are handed to queueEvent for a
                // later attempt; events of other types are logged and not retried. Both messages
                // are logged without a debug check. In every case the failure still reaches the
                // caller as a StoreException.
                if ( collect.getType() != 1 && collect.getType() != 2 ) {
                    Log.debug( strings2[133] + collect );
                }
                else {
                    queueEvent( collect );
                    Log.debug( strings2[132] + collect );
                }
                if ( isDebugEnabled() ) {
                    Log.error( se );
                }
                throw new StoreException( se.getMessage() );
            }
        }
    }

    /**
     * Delete the cached files that are not listed in the queue table
     *
     * @param root       File
     * @param dirPrefix  String
     * @param filePrefix String
     * @param id         String
     *
     * @return int number of files kept
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public int cleanupFiles( File root, String dirPrefix, String filePrefix, String id )
            throws StoreException {
        // Uses getConnectionWithTimeout(-1L), the same call reconnect makes, instead of plain
        // getConnection. Before scanning, a delete on the getDriverOptions table runs with a
        // condition built from entry 103 and the number 0. The prepared query then asks, for each
        // file, whether a row of that table holds the file's absolute path.
        Connection connection = null;
        PreparedStatement pstmt = null;
        Statement stmt = null;
        int retained = 0;
        try {
            connection = getConnectionWithTimeout( -1L );
            stmt = connection.createStatement();
            stmt.executeUpdate( strings2[1] + getDriverOptions() + strings2[103] + 0 + "" );
            pstmt = connection.prepareStatement( strings2[107] + getDriverOptions() + strings2[106] );
            // Only root's direct subdirectories whose names start with dirPrefix are visited, and
            // within them only their direct children. listFiles returns null for a path that is
            // not a directory or cannot be read, and the null checks turn that into no work.
            File[] entries = root.listFiles();
            if ( entries != null && entries.length > 0 ) {
                for ( int idx = 0; idx < entries.length; idx++ ) {
                    File dir = entries[idx];
                    if ( dir.isDirectory() && dir.getName().startsWith( dirPrefix ) ) {
                        File[] sub = dir.listFiles();
                        if ( sub != null && sub.length > 0 ) {
                            for ( int offset = 0; offset < sub.length; offset++ ) {
                                File f = sub[offset];
                                // A file whose name starts with filePrefix is kept and counted if
                                // the table lists its absolute path, and deleted otherwise. For
                                // example, with filePrefix job, where job1 is listed, job2 is not,
                                // and notes.txt is also present, the result is 1 and both job2 and
                                // notes.txt are removed.
                                if ( f.isFile() && f.getName().startsWith( filePrefix ) ) {
                                    try {
                                        pstmt.clearParameters();
                                        pstmt.setString( 1, f.getAbsolutePath() );
                                        if ( pstmt.executeQuery().next() ) {
                                            retained++;
                                        }
                                        else {
                                            f.delete();
                                            if ( isDebugEnabled() ) {
                                                Log.debug( strings2[105] + f.getName() );
                                            }
                                        }
                                    }
                                    catch ( SQLException se ) {
                                        // An SQL error for one file is logged and the file is left
                                        // in place without being counted. One failed lookup
                                        // therefore does not stop the scan of the remaining files.
                                        Log.error( se );
                                    }
                                }
                                else {
                                    // Anything else inside a matching subdirectory is deleted,
                                    // whether it is a file without the prefix or a nested
                                    // directory. File.delete does not remove a directory that
                                    // still has entries, so a non-empty nested directory stays.
                                    if ( isDebugEnabled() ) {
                                        Log.debug( strings2[104] + f.getName() );
                                    }
                                    f.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
        catch ( SQLException se ) {
            // An SQL failure outside the per-file lookups can only come from the first steps,
            // before the scan starts. It is logged in debug mode only, no StoreException is
            // raised, and the method returns 0.
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( pstmt != null ) {
                try {
                    pstmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        if ( isDebugEnabled() ) {
            Log.debug( strings2[102] + retained + strings2[101] );
        }
        return retained;
    }

    /**
     * Determine whether the specified key is in use in either queue table
     *
     * @param key  String
     * @param last boolean
     *
     * @return boolean
     *
     * @exception com.drabedor.StoreException
     */
    public boolean exists( String key, boolean last )
            throws StoreException {
        // Looks up the stripped key in the getDriverOptions table first, using the entry 95
        // condition. Only when that finds nothing does it try the getUrlSuffix table with the same
        // condition.
        Connection connection = null;
        Statement stmt = null;
        boolean isInUse = false;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[93] + getDriverOptions() + strings2[95] + stripForbiddenChars( key ) + strings2[8];
            if ( isTraceEnabled() ) {
                Log.debug( strings2[94] + query );
            }
            // A row in the first table is enough, and the second query is then not run at all.
            if ( stmt.executeQuery( query ).next() ) {
                isInUse = true;
            }
            else {
                String query2 = strings2[93] + getUrlSuffix() + strings2[95] + stripForbiddenChars( key ) + strings2[8];
                if ( isTraceEnabled() ) {
                    Log.debug( strings2[94] + query2 );
                }
                if ( stmt.executeQuery( query2 ).next() ) {
                    isInUse = true;
                }
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return isInUse;
    }

    /**
     * Delete an event from the queue
     *
     * @param event com.drabedor.OptionSet
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void deleteEvent( OptionSet event )
            throws StoreException {
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            // A CacheEntryImpl loses its getDriverOptions row by index, through the entry 145
            // condition. Any other event removes getUrlSuffix rows through entry 66, the same
            // condition transform uses to collect children, so every row transform would attach
            // for that index is removed with it.
            if ( event instanceof CacheEntryImpl ) {
                CacheEntryImpl collect = (CacheEntryImpl) event;
                stmt.executeUpdate( strings2[1] + getDriverOptions() + strings2[145] + collect.getIndex() );
            }
            else {
                stmt.executeUpdate( strings2[1] + getUrlSuffix() + strings2[66] + event.getIndex() );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Load a batch of queued events
     *
     * @param minimumId int
     * @param maximumId int
     * @param queue     com.drabedor.TaskQueue
     * @param count     int
     *
     * @return int number of events loaded
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public int processBatch( int minimumId, int maximumId, TaskQueue queue, int count )
            throws StoreException {
        // Reads rows of the getDriverOptions table, the table insertStatement writes to, with
        // minimumId, maximumId and count placed after entries 166, 164 and 167. Each row becomes a
        // CacheEntryImpl added to queue. The return value is the number of events added, and an
        // empty result returns 0 with queue left as it was.
        Connection connection = null;
        Statement stmt = null;
        int processed = 0;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[46] + getDriverOptions() + strings2[166] + minimumId + strings2[164]
                    + maximumId + strings2[167] + count + "";
            if ( isTraceEnabled() ) {
                Log.debug( strings2[169] + query );
            }
            ResultSet rs = stmt.executeQuery( query );
            while ( rs.next() ) {
                int sequenceNumber = rs.getInt( strings2[68] );
                int mask = rs.getInt( strings2[26] );
                int typeCode = rs.getInt( strings2[168] );
                int info = rs.getInt( strings2[165] );
                String detail = rs.getString( strings2[65] );
                String data = rs.getString( strings2[64] );
                String label = rs.getString( strings2[163] );
                // The constructor receives type code, sequence number, mask, detail, data and info
                // in that order, with null as the last argument. The entry 163 column then goes to
                // parseAttributes, while dispatchEvent stores the output of toAttributeString when
                // it writes an event.
                CacheEntryImpl item = new CacheEntryImpl(
                        typeCode, sequenceNumber, mask, detail, data, info, null
                );
                item.parseAttributes( label );
                // Events are added one at a time as rows are read. If a later row throws, the
                // events already added stay in queue even though the method ends with a
                // StoreException.
                queue.add( item );
                processed++;
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return processed;
    }

    /**
     * Add the queue entries with the same index to the element
     *
     * @param root com.drabedor.MultiFileJob
     *
     * @return com.drabedor.MultiFileJob
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public MultiFileJob transform( MultiFileJob root )
            throws StoreException {
        // Collects the getUrlSuffix rows whose entry 66 key equals root.getIndex() and adds one
        // StatusEntry per row as a child of root, in the order the driver returns them. The same
        // object is returned, changed in place. With no rows it comes back unchanged.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[46] + getUrlSuffix() + strings2[66] + root.getIndex() + "";
            if ( isTraceEnabled() ) {
                Log.debug( strings2[67] + query );
            }
            ResultSet rs = stmt.executeQuery( query );
            while ( rs.next() ) {
                int sequenceNumber = rs.getInt( strings2[68] );
                int mask = rs.getInt( strings2[26] );
                String detail = rs.getString( strings2[65] );
                String data = rs.getString( strings2[64] );
                root.addChild( new StatusEntry( sequenceNumber, mask, detail, data ) );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        return root;
    }

    /**
     * Forward a message
     *
     * @param msg com.drabedor.CacheConfig
     */
    @Override
    public void sendMessage( CacheConfig msg ) {
        // Adds nothing to the superclass behaviour; msg is passed on as it is.
        super.sendMessage( msg );
    }

    /**
     * Read the timestamps of an entry
     *
     * @param connection java.sql.Connection
     * @param stmt       java.sql.Statement
     * @param id         int
     *
     * @return com.drabedor.TimeInterval
     *
     * @exception SQLException
     */
    private final TimeInterval readTimestamps( Connection connection, Statement stmt, int id )
            throws SQLException {
        // Reads the getCollation row for id that connect writes, using the caller's statement and
        // leaving it open for the caller to close. The entry 19 column gives the start time, or -1
        // when it is SQL NULL. The entry 22 column gives the second time. No row gives null.
        TimeInterval pair = null;
        String query = strings2[21] + getCollation() + strings2[4] + id + "";
        if ( isTraceEnabled() ) {
            Log.debug( strings2[20] + query );
        }
        ResultSet rs = stmt.executeQuery( query );
        if ( rs.next() ) {
            Timestamp startedAt = rs.getTimestamp( strings2[19] );
            Timestamp auditedAt = rs.getTimestamp( strings2[22] );
            pair = new TimeInterval(
                    id, startedAt != null ? startedAt.getTime() : -1L, auditedAt.getTime()
            );
        }
        return pair;
    }

    /**
     * Reopen the connection and prepared statements used for queued events
     *
     * @exception SQLException
     */
    protected final void reconnect()
            throws SQLException {
        // The old statements are closed before the connection they belong to goes back to the
        // pool. Otherwise the prepared statements would still refer to a connection that another
        // caller may now hold.
        if ( connection != null ) {
            if ( insertStatement != null ) {
                insertStatement.close();
            }
            if ( updateStatement != null ) {
                updateStatement.close();
            }
            returnConnection( connection );
            connection = null;
        }
        // After the block above the field is null, whatever state it started in, so a fresh
        // connection is always taken. It uses the same -1L timeout as cleanupFiles.
        if ( connection == null ) {
            connection = getConnectionWithTimeout( -1L );
        }
        // The insert targets the getDriverOptions table and the update the getUrlSuffix table. If
        // either prepare throws, the SQLException reaches dispatchEvent, which handles it the same
        // way as a failed write.
        insertStatement = connection.prepareStatement( strings2[16] + getDriverOptions() + strings2[81] );
        updateStatement = connection.prepareStatement( strings2[16] + getUrlSuffix() + strings2[80] );
    }

    /**
     * Get the channel details of an entry
     *
     * @param cid int
     * @param id  int
     *
     * @return com.drabedor.Channel2
     *
     * @exception com.drabedor.StoreException if not found
     */
    @Override
    public BundleEntry openChannel( int cid, int id )
            throws StoreException {
        // Reads the getCatalogName row for cid and id, with entry 97 appended after the keys. A
        // row yields a BundleEntry. Its bundle id is set from the entry 99 column only when the
        // entry 98 column is true; otherwise it keeps whatever the constructor gave it.
        Connection connection = null;
        Statement stmt = null;
        BundleEntry channel = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[46] + getCatalogName() + strings2[4] + cid + strings2[3] + id + strings2[97];
            if ( isTraceEnabled() ) {
                Log.debug( strings2[100] + query );
            }
            ResultSet rs = stmt.executeQuery( query );
            if ( rs.next() ) {
                channel = new BundleEntry( cid, id );
                if ( rs.getBoolean( strings2[98] ) ) {
                    channel.setBundleId( rs.getInt( strings2[99] ) );
                }
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
        // The not-found check runs after the finally block has returned the connection. The
        // StoreException for a missing row, built from entry 96 with cid and id, is therefore
        // thrown without holding any database resources.
        if ( channel == null ) {
            throw new StoreException( strings2[96] + cid + "" + id );
        }
        return channel;
    }

    /**
     * Return the length limit
     *
     * @return long
     */
    @Override
    public long getLength() {
        // 20 × 1024 × 1024 = 20,971,520, computed as an int and widened to long on return.
        return 20 * 1024 * 1024;
    }

    /**
     * Read the stored records of an entry into its file
     *
     * @param cid int
     * @param id  int
     * @param dst com.drabedor.DataSource
     *
     * @exception com.drabedor.StoreException
     * @exception java.io.IOException
     */
    @Override
    public void readRecords( int cid, int id, DataSource dst )
            throws StoreException, IOException {
        // The output file is opened, which creates or truncates it, before any connection is
        // taken, and dst is put into state 2. A failure anywhere after this still closes the file
        // in finally, leaving whatever bytes were already written.
        FileOutputStream output = new FileOutputStream( dst.getPath() );
        dst.setState( 2 );
        long startedAt = 0L;
        // The start time is taken only in debug mode, matching the debug-only log below that uses
        // it.
        if ( isDebugEnabled() ) {
            startedAt = System.currentTimeMillis();
        }
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[46] + getCatalogName() + strings2[4] + cid + strings2[3] + id + strings2[84];
            if ( isTraceEnabled() ) {
                Log.debug( strings2[89] + query );
            }
            ResultSet rs = stmt.executeQuery( query );
            byte[] buffer = null;
            int recordId = -1;
            long totalRead = 0L;
            // Rows of the getCatalogName table for cid and id are copied in the order the query
            // returns them, with entry 84 appended after the keys. The bytes of each Blob are
            // appended to the same file, so the rows make up the file one after another.
            while ( rs.next() ) {
                Blob blob = rs.getBlob( strings2[47] );
                recordId = rs.getInt( strings2[88] );
                rs.getInt( strings2[86] );
                InputStream stream = blob.getBinaryStream();
                // The buffer is sized once, from the first row, as the smaller of that blob's
                // length and CHUNK_SIZE, and it is reused for every later row. For example, a
                // first blob of 102,400 bytes gives a 102,400-byte buffer, so a later
                // 1,048,576-byte blob needs at least 11 reads.
                if ( buffer == null ) {
                    buffer = new byte[(int) Math.min( blob.length(), CHUNK_SIZE )];
                }
                // read returns -1 at the end of the stream and may return fewer bytes than asked
                // for. The loop writes exactly what each read returned and stops at the first
                // value not above 0.
                for ( int bytesRead = stream.read( buffer, 0, buffer.length ); bytesRead > 0;
                      bytesRead = stream.read( buffer, 0, buffer.length ) ) {
                    output.write( buffer, 0, bytesRead );
                    totalRead += (long) bytesRead;
                }
                // Progress is the running total across all rows, not the size of the current one.
                // For example, rows of 300 and 200 bytes report 300 and then 500.
                dst.setProgress( totalRead );
                dst.complete();
                getConnectionPool().release( connection );
            }
            // recordId holds the last row's entry 88 value for the debug log, or -1 when no rows
            // came back.
            rs.close();
            if ( isDebugEnabled() ) {
                long elapsedTime = System.currentTimeMillis();
                Log.debug( strings2[87] + cid + strings2[69] + id + strings2[83] + recordId + strings2[82]
                        + (elapsedTime - startedAt) + strings2[85] );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
            if ( output != null ) {
                try {
                    output.close();
                }
                catch ( Exception ex ) {
                    Log.error( ex );
                }
            }
        }
        dst.complete();
    }

    /**
     * Read a stored content object into the file of the data source
     *
     * @param cid int
     * @param dst com.drabedor.DataSource
     *
     * @exception com.drabedor.StoreException
     * @exception java.io.IOException
     */
    @Override
    public void writeRecord( int cid, DataSource dst )
            throws StoreException, IOException {
        // Copies the one content blob stored for cid in the getUserName table, the table
        // createEntry inserts into, into dst's file. The file is created after the query text is
        // built but before the query runs, so a missing row still leaves an empty file behind.
        Connection connection = null;
        Statement stmt = null;
        FileOutputStream output = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[46] + getUserName() + strings2[45] + cid;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[44] + query );
            }
            output = new FileOutputStream( dst.getPath() );
            ResultSet rs = stmt.executeQuery( query );
            if ( rs.next() ) {
                Blob blob = rs.getBlob( strings2[47] );
                InputStream stream = blob.getBinaryStream();
                // The buffer is the smaller of the blob's length and CHUNK_SIZE. A 2 MiB blob is
                // therefore read in pieces of at most 524,288 bytes.
                byte[] buffer = new byte[(int) Math.min( blob.length(), CHUNK_SIZE )];
                int bytesRead = stream.read( buffer, 0, buffer.length );
                long totalWritten = 0L;
                for ( ; bytesRead > 0; bytesRead = stream.read( buffer, 0, buffer.length ) ) {
                    output.write( buffer, 0, bytesRead );
                    totalWritten += (long) bytesRead;
                }
            }
            output.close();
            // dst moves to state 3 only after the file has been closed. An SQLException before
            // that point skips the state change and reaches the caller as a StoreException.
            dst.setState( 3, false );
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
            if ( output != null ) {
                try {
                    output.close();
                }
                catch ( Exception ex ) {
                    Log.error( ex );
                }
            }
        }
    }

    /**
     * Write the file of the data source into the record table, split into records
     *
     * @param cid int
     * @param id  int
     * @param src com.drabedor.DataSource
     *
     * @return int next record number
     *
     * @exception com.drabedor.StoreException
     * @exception java.io.IOException
     */
    @Override
    public int writeRecords( int cid, int id, DataSource src )
            throws StoreException, IOException {
        // mode 1 and a chunk buffer are set up only when getBufferSize() is at most CHUNK_SIZE,
        // which is 524,288. Without them, a file larger than getBufferSize() cannot be split, and
        // the loop throws a StoreException from entry 70 before the first record, after the old
        // records have already been deleted.
        int mode = 0;
        byte[] chunk = null;
        if ( getBufferSize() <= CHUNK_SIZE ) {
            mode = 1;
            chunk = new byte[(int) getBufferSize()];
        }
        File file = new File( src.getPath() );
        Connection connection = null;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        int recordNo = 1;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream( file );
            connection = getConnection();
            stmt = connection.createStatement();
            // This is the same delete that deleteRecords issues for a non-zero id. It runs before
            // any new record is written, so no records from an earlier write for this cid and id
            // remain. The statement is closed and set to null right after, so the finally block
            // does not close it a second time.
            String query = strings2[1] + getCatalogName() + strings2[4] + cid + strings2[3] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[72] + query );
            }
            stmt.executeUpdate( query );
            stmt.close();
            stmt = null;
            // The insert binds cid, id, the record number, the piece length and the piece's bytes
            // as parameters 1 to 5.
            pstmt = connection.prepareStatement( strings2[16] + getCatalogName() + strings2[71] );
            if ( isTraceEnabled() ) {
                Log.debug( strings2[72] + pstmt.toString() );
            }
            // Records are numbered from 1. The last piece, or the whole file when it fits in
            // getBufferSize(), binds the FileInputStream directly with the remaining length;
            // earlier pieces are read into chunk first. For example, with a 65,536-byte buffer, a
            // 150,000-byte file becomes records of 65,536, 65,536 and 18,928 bytes when each read
            // fills the buffer, and 4 is returned.
            long remaining = file.length();
            while ( remaining > 0L ) {
                long writableLength = Math.min( remaining, getBufferSize() );
                InputStream input;
                if ( remaining == writableLength ) {
                    input = stream;
                }
                else {
                    if ( mode != 1 ) {
                        throw new StoreException( strings2[70] );
                    }
                    // read may return fewer bytes than asked for. The record length and the amount
                    // subtracted from remaining both use the count actually read, so the pieces
                    // still add up to the file length.
                    writableLength = stream.read( chunk );
                    // The ByteArrayInputStream covers the whole chunk array, but the length passed
                    // to setBinaryStream limits what is sent to writableLength bytes, so stale
                    // bytes past a short read are not stored.
                    input = new ByteArrayInputStream( chunk );
                }
                pstmt.clearParameters();
                pstmt.setInt( 1, cid );
                pstmt.setInt( 2, id );
                pstmt.setInt( 3, recordNo++ );
                pstmt.setInt( 4, (int) writableLength );
                pstmt.setBinaryStream( 5, input, (int) writableLength );
                // An insert that reports no row is only logged, and only in debug mode. The loop
                // still moves on, so the record number is used up either way.
                if ( pstmt.executeUpdate() < 1 && isDebugEnabled() ) {
                    Log.debug( strings2[73] + cid + strings2[69] + id + strings2[74] + (recordNo - 1) );
                }
                remaining -= writableLength;
                getConnectionPool().release( connection );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( pstmt != null ) {
                try {
                    pstmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
            if ( stream != null ) {
                try {
                    stream.close();
                }
                catch ( Exception ex ) {
                }
            }
        }
        // recordNo is one past the last record written. An empty file gives 1, because the loop
        // does not run and nothing is inserted after the delete.
        return recordNo;
    }

    /**
     * Store a file as a content object and map the given slots to it
     *
     * @param key   String file path
     * @param slots com.drabedor.BundleFileList
     *
     * @return int content id
     *
     * @exception com.drabedor.StoreException
     * @exception java.io.IOException
     */
    @Override
    public int createEntry( String key, BundleFileList slots )
            throws StoreException, IOException {
        // Stores the whole file named by key as one blob in the getUserName table and reads the
        // new content id with the entry 17 query. Then, for each slot, it deletes that slot's
        // getCatalogName rows, keyed by file id and stream id, and inserts one new row naming
        // contentId, leaving each slot with a single mapping. For example, slots (5,1) and (5,2)
        // give two delete-and-insert pairs with the same contentId.
        Connection connection = null;
        PreparedStatement pstmt = null;
        Statement stmt = null;
        FileInputStream input = null;
        int contentId = -1;
        try {
            connection = getConnection();
            File file = new File( key );
            input = new FileInputStream( file );
            pstmt = connection.prepareStatement( strings2[16] + getUserName() + strings2[14] );
            if ( isTraceEnabled() ) {
                Log.debug( strings2[12] + pstmt.toString() );
            }
            pstmt.setBinaryStream( 1, input, (int) file.length() );
            if ( pstmt.executeUpdate() < 1 && isDebugEnabled() ) {
                Log.debug( strings2[11] );
            }
            stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery( strings2[17] );
            if ( rs.next() ) {
                contentId = rs.getInt( 1 );
            }
            for ( int offset = 0; offset < slots.size(); offset++ ) {
                BundleEntry slot = slots.get( offset );
                stmt.executeUpdate( strings2[1] + getCatalogName() + strings2[4] + slot.getFileId()
                        + strings2[3] + slot.getStreamId() );
                // Each mapping insert is built from entries 18, 15 and 13 together with the slot's
                // file id, its stream id and contentId.
                stmt.executeUpdate( strings2[16] + getCatalogName() + strings2[18] + slot.getFileId() + ""
                        + slot.getStreamId() + strings2[15] + contentId + strings2[13] );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( pstmt != null ) {
                try {
                    pstmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
            // The input file is closed last, after the connection is back in the pool. An
            // IOException from this close is not caught and reaches the caller.
            if ( input != null ) {
                input.close();
            }
        }
        return contentId;
    }

    /**
     * Delete the records of an entry, or of all entries of the content when id is zero
     *
     * @param cid int
     * @param id  int
     *
     * @exception com.drabedor.StoreException
     * @exception java.io.IOException
     */
    @Override
    public void deleteRecords( int cid, int id )
            throws StoreException, IOException {
        // An id of 0 widens the delete to every getCatalogName row for cid; any other id limits it
        // to that pair. For example, deleteRecords(7, 0) removes all records of 7, while
        // deleteRecords(7, 3) removes only those of (7, 3).
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String deleteCmd;
            if ( id == 0 ) {
                deleteCmd = strings2[1] + getCatalogName() + strings2[4] + cid;
            }
            else {
                deleteCmd = strings2[1] + getCatalogName() + strings2[4] + cid + strings2[3] + id;
            }
            if ( isTraceEnabled() ) {
                Log.debug( strings2[206] + deleteCmd );
            }
            // The update count is the number of rows removed. A count of 0 is not treated as an
            // error and produces no log.
            int updateCount = stmt.executeUpdate( deleteCmd );
            if ( isDebugEnabled() && updateCount > 0 ) {
                Log.debug( strings2[207] + cid + strings2[69] + id + strings2[61] + updateCount );
            }
        }
        catch ( SQLException se ) {
            // SQL failures are logged in debug mode and swallowed, so callers cannot tell a failed
            // delete from one that found nothing to remove.
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            return;
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Delete a stored content object
     *
     * @param cid int
     *
     * @exception com.drabedor.StoreException
     * @exception java.io.IOException
     */
    @Override
    public void flush( int cid )
            throws StoreException, IOException {
        // Removes the getUserName content row for cid, the row that createEntry inserted and
        // writeRecord reads. The getCatalogName slot rows that refer to it are not touched here.
        // SQL errors are swallowed, the same way as in deleteRecords.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String deleteCmd = strings2[1] + getUserName() + strings2[45] + cid + "";
            if ( isTraceEnabled() ) {
                Log.debug( strings2[63] + deleteCmd );
            }
            int updateCount = stmt.executeUpdate( deleteCmd );
            if ( isDebugEnabled() && updateCount > 0 ) {
                Log.debug( strings2[62] + cid + strings2[61] + updateCount );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            return;
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Replace the stored value of an entry
     *
     * @param cid   int
     * @param id    int
     * @param value String
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void write( int cid, int id, String value )
            throws StoreException {
        // Replaces the value for cid and id in the getTimeZone table by deleting any existing row
        // and then inserting a new one on the same statement. Repeated writes therefore leave one
        // row per pair when both steps succeed. The value is stripped before it is placed in the
        // SQL.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[1] + getTimeZone() + strings2[4] + cid + strings2[3] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[142] + query );
            }
            stmt.executeUpdate( query );
            String insertStmt = strings2[16] + getTimeZone() + strings2[143] + cid + "" + id
                    + strings2[139] + stripForbiddenChars( value ) + strings2[141];
            if ( isTraceEnabled() ) {
                Log.debug( strings2[142] + insertStmt );
            }
            // An insert that reports no row is turned into a StoreException built from entries 140
            // and 138 with cid and the unstripped value.
            if ( stmt.executeUpdate( insertStmt ) == 0 ) {
                throw new StoreException( strings2[140] + cid + strings2[138] + value );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Read the stored value of an entry
     *
     * @param cid int
     * @param id  int
     *
     * @return String
     *
     * @exception com.drabedor.StoreException if not found
     */
    @Override
    public String read( int cid, int id )
            throws StoreException {
        // Returns the entry 76 column of the getTimeZone row for cid and id. No row throws a
        // StoreException from entry 78 with cid. The value is read before the finally block runs,
        // so closing the statement afterwards does not affect it.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[75] + getTimeZone() + strings2[4] + cid + strings2[3] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[77] + query );
            }
            ResultSet rs = stmt.executeQuery( query );
            if ( !rs.next() ) {
                throw new StoreException( strings2[78] + cid );
            }
            return rs.getString( strings2[76] );
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Delete the stored value of an entry
     *
     * @param cid   int
     * @param id    int
     * @param value String
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void update( int cid, int id, String value )
            throws StoreException {
        // Runs the same delete as the first step of write, keyed by cid and id on the getTimeZone
        // table. After it runs, read throws for that pair.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[1] + getTimeZone() + strings2[4] + cid + strings2[3] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[144] + query );
            }
            stmt.executeUpdate( query );
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Read the stored text of an entry
     *
     * @param cid int
     * @param id  int
     *
     * @return String
     *
     * @exception com.drabedor.StoreException if not found
     */
    @Override
    public String readText( int cid, int id )
            throws StoreException {
        // Reads the label that connect stored in the getDriverUrl table, matching on id alone and
        // returning the entry 135 column. No row throws a StoreException built from entry 134 and
        // the id.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String query = strings2[137] + getDriverUrl() + strings2[4] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[136] + query );
            }
            ResultSet rs = stmt.executeQuery( query );
            if ( !rs.next() ) {
                throw new StoreException( strings2[134] + id );
            }
            return rs.getString( strings2[135] );
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            throw new StoreException( se.getMessage() );
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( SQLException se ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    /**
     * Delete the stored text of an entry
     *
     * @param cid int
     * @param id  int
     *
     * @exception com.drabedor.StoreException
     */
    @Override
    public void removeItem( int cid, int id )
            throws StoreException {
        // Deletes the getDriverUrl row for id. A success is logged only when a row was actually
        // removed, and SQL errors are logged in debug mode and then swallowed.
        Connection connection = null;
        Statement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            String deleteCmd = strings2[1] + getDriverUrl() + strings2[4] + id;
            if ( isTraceEnabled() ) {
                Log.debug( strings2[60] + deleteCmd );
            }
            int updateCount = stmt.executeUpdate( deleteCmd );
            if ( isDebugEnabled() && updateCount > 0 ) {
                Log.debug( strings2[59] + id );
            }
        }
        catch ( SQLException se ) {
            if ( isDebugEnabled() ) {
                Log.error( se );
            }
            return;
        }
        finally {
            if ( stmt != null ) {
                try {
                    stmt.close();
                }
                catch ( Exception ex ) {
                }
            }
            if ( connection != null ) {
                returnConnection( connection );
            }
        }
    }

    static {
        // Fills the 227-entry table with a small state machine that handles one entry per outer
        // pass. Each pass turns the current chunk into a char array, transforms it in place one
        // character at a time, interns the result and stores it in the next slot. strings2 is
        // assigned only after the loop ends, so no method sees a partly filled table.
        String[] strings = new String[227];
        String[] target = strings;
        int slot = 0;
        String chunk = "";
        // state -1 marks the first pass. That pass lands in the default case of the dispatch
        // below, which fills slot 0 and moves on to state 0.
        int state = -1;
        decode: while (true) {
            // prevState keeps the state this pass started in. The dispatch below uses it to choose
            // the slot to fill and the state that comes next.
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] buf = chars;
            int needsDecode;
            // needsDecode 0 means run one transform step before checking for the end. It starts at
            // 0 only for a one-character chunk, which is transformed at once; chunks of any other
            // length go to the end check first.
            if (len == 1) {
                needsDecode = 0;
            } else {
                needsDecode = 1;
            }
            while (true) {
                if (needsDecode == 0) {
                    char[] buf2 = buf;
                    int idx = pos;
                    while (true) {
                        char ch = buf2[idx];
                        int key;
                        // The key for each character depends on its position modulo 5. Positions 0
                        // to 4 use 111, 105, 80, 18 and 31, and the cycle then repeats, so
                        // position 7 uses 80 again.
                        switch (pos % 5) {
                            case 0:
                                key = 111;
                                break;
                            case 1:
                                key = 105;
                                break;
                            case 2:
                                key = 80;
                                break;
                            case 3:
                                key = 18;
                                break;
                            default:
                                key = 31;
                                break;
                        }
                        // Each character is XOR-ed with the key for its position, and pos then
                        // moves forward, so the next step uses the next position's key.
                        buf2[idx] = (char) (ch ^ key);
                        pos++;
                        // end equals the chunk length, so for any chunk that reaches this step end
                        // is non-zero. The inner loop then stops after a single character and
                        // control goes back to the end check.
                        if ((end = end) != 0) {
                            break;
                        }
                        buf2 = buf;
                        idx = end;
                    }
                    // Setting needsDecode to 1 sends the next iteration to the end check instead
                    // of straight into another transform step.
                    needsDecode = 1;
                    continue;
                }
                // Once pos reaches end, every character has been transformed exactly once and the
                // finished text can be stored.
                if ((end = end) <= pos) {
                    // intern makes equal table entries share a single String instance.
                    String str = new String(buf).intern();
                    int spare = end;
                    switch (prevState) {
                        // Case k stores into slot k + 1 and sets state k + 1 for the next pass.
                        // After the default case has filled slot 0, the states therefore walk
                        // through slots 1 to 226 in order.
                        case 0:
                            target[slot] = str;
                            // target is reset to strings in every case, so every entry lands in
                            // the one array that is later published.
                            target = strings;
                            slot = 2;
                            chunk = "";
                            state = 1;
                            continue decode;
                        case 1:
                            target[slot] = str;
                            target = strings;
                            slot = 3;
                            chunk = "";
                            state = 2;
                            continue decode;
                        case 2:
                            target[slot] = str;
                            target = strings;
                            slot = 4;
                            chunk = "";
                            state = 3;
                            continue decode;
                        case 3:
                            target[slot] = str;
                            target = strings;
                            slot = 5;
                            chunk = "";
                            state = 4;
                            continue decode;
                        case 4:
                            target[slot] = str;
                            target = strings;
                            slot = 6;
                            chunk = "";
                            state = 5;
                            continue decode;
                        case 5:
                            target[slot] = str;
                            target = strings;
                            slot = 7;
                            chunk = "";
                            state = 6;
                            continue decode;
                        case 6:
                            target[slot] = str;
                            target = strings;
                            slot = 8;
                            chunk = "";
                            state = 7;
                            continue decode;
                        case 7:
                            target[slot] = str;
                            target = strings;
                            slot = 9;
                            chunk = "";
                            state = 8;
                            continue decode;
                        case 8:
                            target[slot] = str;
                            target = strings;
                            slot = 10;
                            chunk = "";
                            state = 9;
                            continue decode;
                        case 9:
                            target[slot] = str;
                            target = strings;
                            slot = 11;
                            chunk = "";
                            state = 10;
                            continue decode;
                        case 10:
                            target[slot] = str;
                            target = strings;
                            slot = 12;
                            chunk = "";
                            state = 11;
                            continue decode;
                        case 11:
                            target[slot] = str;
                            target = strings;
                            slot = 13;
                            chunk = "";
                            state = 12;
                            continue decode;
                        case 12:
                            target[slot] = str;
                            target = strings;
                            slot = 14;
                            chunk = "";
                            state = 13;
                            continue decode;
                        case 13:
                            target[slot] = str;
                            target = strings;
                            slot = 15;
                            chunk = "";
                            state = 14;
                            continue decode;
                        case 14:
                            target[slot] = str;
                            target = strings;
                            slot = 16;
                            chunk = "";
                            state = 15;
                            continue decode;
                        case 15:
                            target[slot] = str;
                            target = strings;
                            slot = 17;
                            chunk = "";
                            state = 16;
                            continue decode;
                        case 16:
                            target[slot] = str;
                            target = strings;
                            slot = 18;
                            chunk = "";
                            state = 17;
                            continue decode;
                        case 17:
                            target[slot] = str;
                            target = strings;
                            slot = 19;
                            chunk = "";
                            state = 18;
                            continue decode;
                        case 18:
                            target[slot] = str;
                            target = strings;
                            slot = 20;
                            chunk = "";
                            state = 19;
                            continue decode;
                        case 19:
                            target[slot] = str;
                            target = strings;
                            slot = 21;
                            chunk = "";
                            state = 20;
                            continue decode;
                        case 20:
                            target[slot] = str;
                            target = strings;
                            slot = 22;
                            chunk = "";
                            state = 21;
                            continue decode;
                        case 21:
                            target[slot] = str;
                            target = strings;
                            slot = 23;
                            chunk = "";
                            state = 22;
                            continue decode;
                        case 22:
                            target[slot] = str;
                            target = strings;
                            slot = 24;
                            chunk = "";
                            state = 23;
                            continue decode;
                        case 23:
                            target[slot] = str;
                            target = strings;
                            slot = 25;
                            chunk = "";
                            state = 24;
                            continue decode;
                        case 24:
                            target[slot] = str;
                            target = strings;
                            slot = 26;
                            chunk = "";
                            state = 25;
                            continue decode;
                        case 25:
                            target[slot] = str;
                            target = strings;
                            slot = 27;
                            chunk = "";
                            state = 26;
                            continue decode;
                        case 26:
                            target[slot] = str;
                            target = strings;
                            slot = 28;
                            chunk = "";
                            state = 27;
                            continue decode;
                        case 27:
                            target[slot] = str;
                            target = strings;
                            slot = 29;
                            chunk = "";
                            state = 28;
                            continue decode;
                        case 28:
                            target[slot] = str;
                            target = strings;
                            slot = 30;
                            chunk = "";
                            state = 29;
                            continue decode;
                        case 29:
                            target[slot] = str;
                            target = strings;
                            slot = 31;
                            chunk = "";
                            state = 30;
                            continue decode;
                        case 30:
                            target[slot] = str;
                            target = strings;
                            slot = 32;
                            chunk = "";
                            state = 31;
                            continue decode;
                        case 31:
                            target[slot] = str;
                            target = strings;
                            slot = 33;
                            chunk = "";
                            state = 32;
                            continue decode;
                        case 32:
                            target[slot] = str;
                            target = strings;
                            slot = 34;
                            chunk = "";
                            state = 33;
                            continue decode;
                        case 33:
                            target[slot] = str;
                            target = strings;
                            slot = 35;
                            chunk = "";
                            state = 34;
                            continue decode;
                        case 34:
                            target[slot] = str;
                            target = strings;
                            slot = 36;
                            chunk = "";
                            state = 35;
                            continue decode;
                        case 35:
                            target[slot] = str;
                            target = strings;
                            slot = 37;
                            chunk = "";
                            state = 36;
                            continue decode;
                        case 36:
                            target[slot] = str;
                            target = strings;
                            slot = 38;
                            chunk = "";
                            state = 37;
                            continue decode;
                        case 37:
                            target[slot] = str;
                            target = strings;
                            slot = 39;
                            chunk = "";
                            state = 38;
                            continue decode;
                        case 38:
                            target[slot] = str;
                            target = strings;
                            slot = 40;
                            chunk = "";
                            state = 39;
                            continue decode;
                        case 39:
                            target[slot] = str;
                            target = strings;
                            slot = 41;
                            chunk = "";
                            state = 40;
                            continue decode;
                        case 40:
                            target[slot] = str;
                            target = strings;
                            slot = 42;
                            chunk = "";
                            state = 41;
                            continue decode;
                        case 41:
                            target[slot] = str;
                            target = strings;
                            slot = 43;
                            chunk = "";
                            state = 42;
                            continue decode;
                        case 42:
                            target[slot] = str;
                            target = strings;
                            slot = 44;
                            chunk = "";
                            state = 43;
                            continue decode;
                        case 43:
                            target[slot] = str;
                            target = strings;
                            slot = 45;
                            chunk = "";
                            state = 44;
                            continue decode;
                        case 44:
                            target[slot] = str;
                            target = strings;
                            slot = 46;
                            chunk = "";
                            state = 45;
                            continue decode;
                        case 45:
                            target[slot] = str;
                            target = strings;
                            slot = 47;
                            chunk = "";
                            state = 46;
                            continue decode;
                        case 46:
                            target[slot] = str;
                            target = strings;
                            slot = 48;
                            chunk = "";
                            state = 47;
                            continue decode;
                        case 47:
                            target[slot] = str;
                            target = strings;
                            slot = 49;
                            chunk = "";
                            state = 48;
                            continue decode;
                        case 48:
                            target[slot] = str;
                            target = strings;
                            slot = 50;
                            chunk = "";
                            state = 49;
                            continue decode;
                        case 49:
                            target[slot] = str;
                            target = strings;
                            slot = 51;
                            chunk = "";
                            state = 50;
                            continue decode;
                        case 50:
                            target[slot] = str;
                            target = strings;
                            slot = 52;
                            chunk = "";
                            state = 51;
                            continue decode;
                        case 51:
                            target[slot] = str;
                            target = strings;
                            slot = 53;
                            chunk = "";
                            state = 52;
                            continue decode;
                        case 52:
                            target[slot] = str;
                            target = strings;
                            slot = 54;
                            chunk = "";
                            state = 53;
                            continue decode;
                        case 53:
                            target[slot] = str;
                            target = strings;
                            slot = 55;
                            chunk = "";
                            state = 54;
                            continue decode;
                        case 54:
                            target[slot] = str;
                            target = strings;
                            slot = 56;
                            chunk = "";
                            state = 55;
                            continue decode;
                        case 55:
                            target[slot] = str;
                            target = strings;
                            slot = 57;
                            chunk = "";
                            state = 56;
                            continue decode;
                        case 56:
                            target[slot] = str;
                            target = strings;
                            slot = 58;
                            chunk = "";
                            state = 57;
                            continue decode;
                        case 57:
                            target[slot] = str;
                            target = strings;
                            slot = 59;
                            chunk = "";
                            state = 58;
                            continue decode;
                        case 58:
                            target[slot] = str;
                            target = strings;
                            slot = 60;
                            chunk = "";
                            state = 59;
                            continue decode;
                        case 59:
                            target[slot] = str;
                            target = strings;
                            slot = 61;
                            chunk = "";
                            state = 60;
                            continue decode;
                        case 60:
                            target[slot] = str;
                            target = strings;
                            slot = 62;
                            chunk = "";
                            state = 61;
                            continue decode;
                        case 61:
                            target[slot] = str;
                            target = strings;
                            slot = 63;
                            chunk = "";
                            state = 62;
                            continue decode;
                        case 62:
                            target[slot] = str;
                            target = strings;
                            slot = 64;
                            chunk = "";
                            state = 63;
                            continue decode;
                        case 63:
                            target[slot] = str;
                            target = strings;
                            slot = 65;
                            chunk = "";
                            state = 64;
                            continue decode;
                        case 64:
                            target[slot] = str;
                            target = strings;
                            slot = 66;
                            chunk = "";
                            state = 65;
                            continue decode;
                        case 65:
                            target[slot] = str;
                            target = strings;
                            slot = 67;
                            chunk = "";
                            state = 66;
                            continue decode;
                        case 66:
                            target[slot] = str;
                            target = strings;
                            slot = 68;
                            chunk = "";
                            state = 67;
                            continue decode;
                        case 67:
                            target[slot] = str;
                            target = strings;
                            slot = 69;
                            chunk = "";
                            state = 68;
                            continue decode;
                        case 68:
                            target[slot] = str;
                            target = strings;
                            slot = 70;
                            chunk = "";
                            state = 69;
                            continue decode;
                        case 69:
                            target[slot] = str;
                            target = strings;
                            slot = 71;
                            chunk = "";
                            state = 70;
                            continue decode;
                        case 70:
                            target[slot] = str;
                            target = strings;
                            slot = 72;
                            chunk = "";
                            state = 71;
                            continue decode;
                        case 71:
                            target[slot] = str;
                            target = strings;
                            slot = 73;
                            chunk = "";
                            state = 72;
                            continue decode;
                        case 72:
                            target[slot] = str;
                            target = strings;
                            slot = 74;
                            chunk = "";
                            state = 73;
                            continue decode;
                        case 73:
                            target[slot] = str;
                            target = strings;
                            slot = 75;
                            chunk = "";
                            state = 74;
                            continue decode;
                        case 74:
                            target[slot] = str;
                            target = strings;
                            slot = 76;
                            chunk = "";
                            state = 75;
                            continue decode;
                        case 75:
                            target[slot] = str;
                            target = strings;
                            slot = 77;
                            chunk = "";
                            state = 76;
                            continue decode;
                        case 76:
                            target[slot] = str;
                            target = strings;
                            slot = 78;
                            chunk = "";
                            state = 77;
                            continue decode;
                        case 77:
                            target[slot] = str;
                            target = strings;
                            slot = 79;
                            chunk = "";
                            state = 78;
                            continue decode;
                        case 78:
                            target[slot] = str;
                            target = strings;
                            slot = 80;
                            chunk = "";
                            state = 79;
                            continue decode;
                        case 79:
                            target[slot] = str;
                            target = strings;
                            slot = 81;
                            chunk = "";
                            state = 80;
                            continue decode;
                        case 80:
                            target[slot] = str;
                            target = strings;
                            slot = 82;
                            chunk = "";
                            state = 81;
                            continue decode;
                        case 81:
                            target[slot] = str;
                            target = strings;
                            slot = 83;
                            chunk = "";
                            state = 82;
                            continue decode;
                        case 82:
                            target[slot] = str;
                            target = strings;
                            slot = 84;
                            chunk = "";
                            state = 83;
                            continue decode;
                        case 83:
                            target[slot] = str;
                            target = strings;
                            slot = 85;
                            chunk = "";
                            state = 84;
                            continue decode;
                        case 84:
                            target[slot] = str;
                            target = strings;
                            slot = 86;
                            chunk = "";
                            state = 85;
                            continue decode;
                        case 85:
                            target[slot] = str;
                            target = strings;
                            slot = 87;
                            chunk = "";
                            state = 86;
                            continue decode;
                        case 86:
                            target[slot] = str;
                            target = strings;
                            slot = 88;
                            chunk = "";
                            state = 87;
                            continue decode;
                        case 87:
                            target[slot] = str;
                            target = strings;
                            slot = 89;
                            chunk = "";
                            state = 88;
                            continue decode;
                        case 88:
                            target[slot] = str;
                            target = strings;
                            slot = 90;
                            chunk = "";
                            state = 89;
                            continue decode;
                        case 89:
                            target[slot] = str;
                            target = strings;
                            slot = 91;
                            chunk = "";
                            state = 90;
                            continue decode;
                        case 90:
                            target[slot] = str;
                            target = strings;
                            slot = 92;
                            chunk = "";
                            state = 91;
                            continue decode;
                        case 91:
                            target[slot] = str;
                            target = strings;
                            slot = 93;
                            chunk = "";
                            state = 92;
                            continue decode;
                        case 92:
                            target[slot] = str;
                            target = strings;
                            slot = 94;
                            chunk = "";
                            state = 93;
                            continue decode;
                        case 93:
                            target[slot] = str;
                            target = strings;
                            slot = 95;
                            chunk = "";
                            state = 94;
                            continue decode;
                        case 94:
                            target[slot] = str;
                            target = strings;
                            slot = 96;
                            chunk = "";
                            state = 95;
                            continue decode;
                        case 95:
                            target[slot] = str;
                            target = strings;
                            slot = 97;
                            chunk = "";
                            state = 96;
                            continue decode;
                        case 96:
                            target[slot] = str;
                            target = strings;
                            slot = 98;
                            chunk = "";
                            state = 97;
                            continue decode;
                        case 97:
                            target[slot] = str;
                            target = strings;
                            slot = 99;
                            chunk = "";
                            state = 98;
                            continue decode;
                        case 98:
                            target[slot] = str;
                            target = strings;
                            slot = 100;
                            chunk = "";
                            state = 99;
                            continue decode;
                        case 99:
                            target[slot] = str;
                            target = strings;
                            slot = 101;
                            chunk = "";
                            state = 100;
                            continue decode;
                        case 100:
                            target[slot] = str;
                            target = strings;
                            slot = 102;
                            chunk = "";
                            state = 101;
                            continue decode;
                        case 101:
                            target[slot] = str;
                            target = strings;
                            slot = 103;
                            chunk = "";
                            state = 102;
                            continue decode;
                        case 102:
                            target[slot] = str;
                            target = strings;
                            slot = 104;
                            chunk = "";
                            state = 103;
                            continue decode;
                        case 103:
                            target[slot] = str;
                            target = strings;
                            slot = 105;
                            chunk = "";
                            state = 104;
                            continue decode;
                        case 104:
                            target[slot] = str;
                            target = strings;
                            slot = 106;
                            chunk = "";
                            state = 105;
                            continue decode;
                        case 105:
                            target[slot] = str;
                            target = strings;
                            slot = 107;
                            chunk = "";
                            state = 106;
                            continue decode;
                        case 106:
                            target[slot] = str;
                            target = strings;
                            slot = 108;
                            chunk = "";
                            state = 107;
                            continue decode;
                        case 107:
                            target[slot] = str;
                            target = strings;
                            slot = 109;
                            chunk = "";
                            state = 108;
                            continue decode;
                        case 108:
                            target[slot] = str;
                            target = strings;
                            slot = 110;
                            chunk = "";
                            state = 109;
                            continue decode;
                        case 109:
                            target[slot] = str;
                            target = strings;
                            slot = 111;
                            chunk = "";
                            state = 110;
                            continue decode;
                        case 110:
                            target[slot] = str;
                            target = strings;
                            slot = 112;
                            chunk = "";
                            state = 111;
                            continue decode;
                        case 111:
                            target[slot] = str;
                            target = strings;
                            slot = 113;
                            chunk = "";
                            state = 112;
                            continue decode;
                        case 112:
                            target[slot] = str;
                            target = strings;
                            slot = 114;
                            chunk = "";
                            state = 113;
                            continue decode;
                        case 113:
                            target[slot] = str;
                            target = strings;
                            slot = 115;
                            chunk = "";
                            state = 114;
                            continue decode;
                        case 114:
                            target[slot] = str;
                            target = strings;
                            slot = 116;
                            chunk = "";
                            state = 115;
                            continue decode;
                        case 115:
                            target[slot] = str;
                            target = strings;
                            slot = 117;
                            chunk = "";
                            state = 116;
                            continue decode;
                        case 116:
                            target[slot] = str;
                            target = strings;
                            slot = 118;
                            chunk = "";
                            state = 117;
                            continue decode;
                        case 117:
                            target[slot] = str;
                            target = strings;
                            slot = 119;
                            chunk = "";
                            state = 118;
                            continue decode;
                        case 118:
                            target[slot] = str;
                            target = strings;
                            slot = 120;
                            chunk = "";
                            state = 119;
                            continue decode;
                        case 119:
                            target[slot] = str;
                            target = strings;
                            slot = 121;
                            chunk = "";
                            state = 120;
                            continue decode;
                        case 120:
                            target[slot] = str;
                            target = strings;
                            slot = 122;
                            chunk = "";
                            state = 121;
                            continue decode;
                        case 121:
                            target[slot] = str;
                            target = strings;
                            slot = 123;
                            chunk = "";
                            state = 122;
                            continue decode;
                        case 122:
                            target[slot] = str;
                            target = strings;
                            slot = 124;
                            chunk = "";
                            state = 123;
                            continue decode;
                        case 123:
                            target[slot] = str;
                            target = strings;
                            slot = 125;
                            chunk = "";
                            state = 124;
                            continue decode;
                        case 124:
                            target[slot] = str;
                            target = strings;
                            slot = 126;
                            chunk = "";
                            state = 125;
                            continue decode;
                        case 125:
                            target[slot] = str;
                            target = strings;
                            slot = 127;
                            chunk = "";
                            state = 126;
                            continue decode;
                        case 126:
                            target[slot] = str;
                            target = strings;
                            slot = 128;
                            chunk = "";
                            state = 127;
                            continue decode;
                        case 127:
                            target[slot] = str;
                            target = strings;
                            slot = 129;
                            chunk = "";
                            state = 128;
                            continue decode;
                        case 128:
                            target[slot] = str;
                            target = strings;
                            slot = 130;
                            chunk = "";
                            state = 129;
                            continue decode;
                        case 129:
                            target[slot] = str;
                            target = strings;
                            slot = 131;
                            chunk = "";
                            state = 130;
                            continue decode;
                        case 130:
                            target[slot] = str;
                            target = strings;
                            slot = 132;
                            chunk = "";
                            state = 131;
                            continue decode;
                        case 131:
                            target[slot] = str;
                            target = strings;
                            slot = 133;
                            chunk = "";
                            state = 132;
                            continue decode;
                        case 132:
                            target[slot] = str;
                            target = strings;
                            slot = 134;
                            chunk = "";
                            state = 133;
                            continue decode;
                        case 133:
                            target[slot] = str;
                            target = strings;
                            slot = 135;
                            chunk = "";
                            state = 134;
                            continue decode;
                        case 134:
                            target[slot] = str;
                            target = strings;
                            slot = 136;
                            chunk = "";
                            state = 135;
                            continue decode;
                        case 135:
                            target[slot] = str;
                            target = strings;
                            slot = 137;
                            chunk = "";
                            state = 136;
                            continue decode;
                        case 136:
                            target[slot] = str;
                            target = strings;
                            slot = 138;
                            chunk = "";
                            state = 137;
                            continue decode;
                        case 137:
                            target[slot] = str;
                            target = strings;
                            slot = 139;
                            chunk = "";
                            state = 138;
                            continue decode;
                        case 138:
                            target[slot] = str;
                            target = strings;
                            slot = 140;
                            chunk = "";
                            state = 139;
                            continue decode;
                        case 139:
                            target[slot] = str;
                            target = strings;
                            slot = 141;
                            chunk = "";
                            state = 140;
                            continue decode;
                        case 140:
                            target[slot] = str;
                            target = strings;
                            slot = 142;
                            chunk = "";
                            state = 141;
                            continue decode;
                        case 141:
                            target[slot] = str;
                            target = strings;
                            slot = 143;
                            chunk = "";
                            state = 142;
                            continue decode;
                        case 142:
                            target[slot] = str;
                            target = strings;
                            slot = 144;
                            chunk = "";
                            state = 143;
                            continue decode;
                        case 143:
                            target[slot] = str;
                            target = strings;
                            slot = 145;
                            chunk = "";
                            state = 144;
                            continue decode;
                        case 144:
                            target[slot] = str;
                            target = strings;
                            slot = 146;
                            chunk = "";
                            state = 145;
                            continue decode;
                        case 145:
                            target[slot] = str;
                            target = strings;
                            slot = 147;
                            chunk = "";
                            state = 146;
                            continue decode;
                        case 146:
                            target[slot] = str;
                            target = strings;
                            slot = 148;
                            chunk = "";
                            state = 147;
                            continue decode;
                        case 147:
                            target[slot] = str;
                            target = strings;
                            slot = 149;
                            chunk = "";
                            state = 148;
                            continue decode;
                        case 148:
                            target[slot] = str;
                            target = strings;
                            slot = 150;
                            chunk = "";
                            state = 149;
                            continue decode;
                        case 149:
                            target[slot] = str;
                            target = strings;
                            slot = 151;
                            chunk = "";
                            state = 150;
                            continue decode;
                        case 150:
                            target[slot] = str;
                            target = strings;
                            slot = 152;
                            chunk = "";
                            state = 151;
                            continue decode;
                        case 151:
                            target[slot] = str;
                            target = strings;
                            slot = 153;
                            chunk = "";
                            state = 152;
                            continue decode;
                        case 152:
                            target[slot] = str;
                            target = strings;
                            slot = 154;
                            chunk = "";
                            state = 153;
                            continue decode;
                        case 153:
                            target[slot] = str;
                            target = strings;
                            slot = 155;
                            chunk = "";
                            state = 154;
                            continue decode;
                        case 154:
                            target[slot] = str;
                            target = strings;
                            slot = 156;
                            chunk = "";
                            state = 155;
                            continue decode;
                        case 155:
                            target[slot] = str;
                            target = strings;
                            slot = 157;
                            chunk = "";
                            state = 156;
                            continue decode;
                        case 156:
                            target[slot] = str;
                            target = strings;
                            slot = 158;
                            chunk = "";
                            state = 157;
                            continue decode;
                        case 157:
                            target[slot] = str;
                            target = strings;
                            slot = 159;
                            chunk = "";
                            state = 158;
                            continue decode;
                        case 158:
                            target[slot] = str;
                            target = strings;
                            slot = 160;
                            chunk = "";
                            state = 159;
                            continue decode;
                        case 159:
                            target[slot] = str;
                            target = strings;
                            slot = 161;
                            chunk = "";
                            state = 160;
                            continue decode;
                        case 160:
                            target[slot] = str;
                            target = strings;
                            slot = 162;
                            chunk = "";
                            state = 161;
                            continue decode;
                        case 161:
                            target[slot] = str;
                            target = strings;
                            slot = 163;
                            chunk = "";
                            state = 162;
                            continue decode;
                        case 162:
                            target[slot] = str;
                            target = strings;
                            slot = 164;
                            chunk = "";
                            state = 163;
                            continue decode;
                        case 163:
                            target[slot] = str;
                            target = strings;
                            slot = 165;
                            chunk = "";
                            state = 164;
                            continue decode;
                        case 164:
                            target[slot] = str;
                            target = strings;
                            slot = 166;
                            chunk = "";
                            state = 165;
                            continue decode;
                        case 165:
                            target[slot] = str;
                            target = strings;
                            slot = 167;
                            chunk = "";
                            state = 166;
                            continue decode;
                        case 166:
                            target[slot] = str;
                            target = strings;
                            slot = 168;
                            chunk = "";
                            state = 167;
                            continue decode;
                        case 167:
                            target[slot] = str;
                            target = strings;
                            slot = 169;
                            chunk = "";
                            state = 168;
                            continue decode;
                        case 168:
                            target[slot] = str;
                            target = strings;
                            slot = 170;
                            chunk = "";
                            state = 169;
                            continue decode;
                        case 169:
                            target[slot] = str;
                            target = strings;
                            slot = 171;
                            chunk = "";
                            state = 170;
                            continue decode;
                        case 170:
                            target[slot] = str;
                            target = strings;
                            slot = 172;
                            chunk = "";
                            state = 171;
                            continue decode;
                        case 171:
                            target[slot] = str;
                            target = strings;
                            slot = 173;
                            chunk = "";
                            state = 172;
                            continue decode;
                        case 172:
                            target[slot] = str;
                            target = strings;
                            slot = 174;
                            chunk = "";
                            state = 173;
                            continue decode;
                        case 173:
                            target[slot] = str;
                            target = strings;
                            slot = 175;
                            chunk = "";
                            state = 174;
                            continue decode;
                        case 174:
                            target[slot] = str;
                            target = strings;
                            slot = 176;
                            chunk = "";
                            state = 175;
                            continue decode;
                        case 175:
                            target[slot] = str;
                            target = strings;
                            slot = 177;
                            chunk = "";
                            state = 176;
                            continue decode;
                        case 176:
                            target[slot] = str;
                            target = strings;
                            slot = 178;
                            chunk = "";
                            state = 177;
                            continue decode;
                        case 177:
                            target[slot] = str;
                            target = strings;
                            slot = 179;
                            chunk = "";
                            state = 178;
                            continue decode;
                        case 178:
                            target[slot] = str;
                            target = strings;
                            slot = 180;
                            chunk = "";
                            state = 179;
                            continue decode;
                        case 179:
                            target[slot] = str;
                            target = strings;
                            slot = 181;
                            chunk = "";
                            state = 180;
                            continue decode;
                        case 180:
                            target[slot] = str;
                            target = strings;
                            slot = 182;
                            chunk = "";
                            state = 181;
                            continue decode;
                        case 181:
                            target[slot] = str;
                            target = strings;
                            slot = 183;
                            chunk = "";
                            state = 182;
                            continue decode;
                        case 182:
                            target[slot] = str;
                            target = strings;
                            slot = 184;
                            chunk = "";
                            state = 183;
                            continue decode;
                        case 183:
                            target[slot] = str;
                            target = strings;
                            slot = 185;
                            chunk = "";
                            state = 184;
                            continue decode;
                        case 184:
                            target[slot] = str;
                            target = strings;
                            slot = 186;
                            chunk = "";
                            state = 185;
                            continue decode;
                        case 185:
                            target[slot] = str;
                            target = strings;
                            slot = 187;
                            chunk = "";
                            state = 186;
                            continue decode;
                        case 186:
                            target[slot] = str;
                            target = strings;
                            slot = 188;
                            chunk = "";
                            state = 187;
                            continue decode;
                        case 187:
                            target[slot] = str;
                            target = strings;
                            slot = 189;
                            chunk = "";
                            state = 188;
                            continue decode;
                        case 188:
                            target[slot] = str;
                            target = strings;
                            slot = 190;
                            chunk = "";
                            state = 189;
                            continue decode;
                        case 189:
                            target[slot] = str;
                            target = strings;
                            slot = 191;
                            chunk = "";
                            state = 190;
                            continue decode;
                        case 190:
                            target[slot] = str;
                            target = strings;
                            slot = 192;
                            chunk = "";
                            state = 191;
                            continue decode;
                        case 191:
                            target[slot] = str;
                            target = strings;
                            slot = 193;
                            chunk = "";
                            state = 192;
                            continue decode;
                        case 192:
                            target[slot] = str;
                            target = strings;
                            slot = 194;
                            chunk = "";
                            state = 193;
                            continue decode;
                        case 193:
                            target[slot] = str;
                            target = strings;
                            slot = 195;
                            chunk = "";
                            state = 194;
                            continue decode;
                        case 194:
                            target[slot] = str;
                            target = strings;
                            slot = 196;
                            chunk = "";
                            state = 195;
                            continue decode;
                        case 195:
                            target[slot] = str;
                            target = strings;
                            slot = 197;
                            chunk = "";
                            state = 196;
                            continue decode;
                        case 196:
                            target[slot] = str;
                            target = strings;
                            slot = 198;
                            chunk = "";
                            state = 197;
                            continue decode;
                        case 197:
                            target[slot] = str;
                            target = strings;
                            slot = 199;
                            chunk = "";
                            state = 198;
                            continue decode;
                        case 198:
                            target[slot] = str;
                            target = strings;
                            slot = 200;
                            chunk = "";
                            state = 199;
                            continue decode;
                        case 199:
                            target[slot] = str;
                            target = strings;
                            slot = 201;
                            chunk = "";
                            state = 200;
                            continue decode;
                        case 200:
                            target[slot] = str;
                            target = strings;
                            slot = 202;
                            chunk = "";
                            state = 201;
                            continue decode;
                        case 201:
                            target[slot] = str;
                            target = strings;
                            slot = 203;
                            chunk = "";
                            state = 202;
                            continue decode;
                        case 202:
                            target[slot] = str;
                            target = strings;
                            slot = 204;
                            chunk = "";
                            state = 203;
                            continue decode;
                        case 203:
                            target[slot] = str;
                            target = strings;
                            slot = 205;
                            chunk = "";
                            state = 204;
                            continue decode;
                        case 204:
                            target[slot] = str;
                            target = strings;
                            slot = 206;
                            chunk = "";
                            state = 205;
                            continue decode;
                        case 205:
                            target[slot] = str;
                            target = strings;
                            slot = 207;
                            chunk = "";
                            state = 206;
                            continue decode;
                        case 206:
                            target[slot] = str;
                            target = strings;
                            slot = 208;
                            chunk = "";
                            state = 207;
                            continue decode;
                        case 207:
                            target[slot] = str;
                            target = strings;
                            slot = 209;
                            chunk = "";
                            state = 208;
                            continue decode;
                        case 208:
                            target[slot] = str;
                            target = strings;
                            slot = 210;
                            chunk = "";
                            state = 209;
                            continue decode;
                        case 209:
                            target[slot] = str;
                            target = strings;
                            slot = 211;
                            chunk = "";
                            state = 210;
                            continue decode;
                        case 210:
                            target[slot] = str;
                            target = strings;
                            slot = 212;
                            chunk = "";
                            state = 211;
                            continue decode;
                        case 211:
                            target[slot] = str;
                            target = strings;
                            slot = 213;
                            chunk = "";
                            state = 212;
                            continue decode;
                        case 212:
                            target[slot] = str;
                            target = strings;
                            slot = 214;
                            chunk = "";
                            state = 213;
                            continue decode;
                        case 213:
                            target[slot] = str;
                            target = strings;
                            slot = 215;
                            chunk = "";
                            state = 214;
                            continue decode;
                        case 214:
                            target[slot] = str;
                            target = strings;
                            slot = 216;
                            chunk = "";
                            state = 215;
                            continue decode;
                        case 215:
                            target[slot] = str;
                            target = strings;
                            slot = 217;
                            chunk = "";
                            state = 216;
                            continue decode;
                        case 216:
                            target[slot] = str;
                            target = strings;
                            slot = 218;
                            chunk = "";
                            state = 217;
                            continue decode;
                        case 217:
                            target[slot] = str;
                            target = strings;
                            slot = 219;
                            chunk = "";
                            state = 218;
                            continue decode;
                        case 218:
                            target[slot] = str;
                            target = strings;
                            slot = 220;
                            chunk = "";
                            state = 219;
                            continue decode;
                        case 219:
                            target[slot] = str;
                            target = strings;
                            slot = 221;
                            chunk = "";
                            state = 220;
                            continue decode;
                        case 220:
                            target[slot] = str;
                            target = strings;
                            slot = 222;
                            chunk = "";
                            state = 221;
                            continue decode;
                        case 221:
                            target[slot] = str;
                            target = strings;
                            slot = 223;
                            chunk = "";
                            state = 222;
                            continue decode;
                        case 222:
                            target[slot] = str;
                            target = strings;
                            slot = 224;
                            chunk = "";
                            state = 223;
                            continue decode;
                        case 223:
                            target[slot] = str;
                            target = strings;
                            slot = 225;
                            chunk = "";
                            state = 224;
                            continue decode;
                        case 224:
                            target[slot] = str;
                            target = strings;
                            slot = 226;
                            chunk = "";
                            state = 225;
                            continue decode;
                        // State 225 stores the last slot, 226, and leaves the decode loop. The
                        // table then holds exactly 227 entries, which matches its length.
                        case 225:
                            target[slot] = str;
                            break decode;
                        // Only the first pass, with state -1, reaches the default case. It fills
                        // slot 0 and starts the sequence at state 0.
                        default:
                            target[slot] = str;
                            target = strings;
                            slot = 1;
                            chunk = "";
                            state = 0;
                            continue decode;
                    }
                }
                // pos is still below end, so the next iteration transforms the next character.
                needsDecode = 0;
            }
        }
        // Assigning the finished array to the static final field ends the initializer. getAddress
        // and every method that builds SQL read their fixed text from it.
        strings2 = strings;
    }
}
