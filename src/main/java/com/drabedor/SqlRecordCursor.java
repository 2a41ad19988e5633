package com.drabedor;

/** JDBC Record Cursor
 *
 *
 */
public class SqlRecordCursor extends ResultSetCursor {

    // When set, load() returns false after reading part of the first row

    public static boolean abortLoad;

        // Database column names
        
    private final static String[] ColumnNames;

    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] names = new String[encoded.length];

        for ( int idx = 0; idx < encoded.length; idx++) {

            // Decode the column name, a name of one character is decoded before the length check
            char[] chars = encoded[idx].toCharArray();
            int len = chars.length;
            int pos = 0;
            boolean decode = len == 1;

            while ( true) {
                if ( decode) {
                    int key;
                    switch ( pos % 5) {
                        case 0:
                            key = 100;
                            break;
                        case 1:
                            key = 22;
                            break;
                        case 2:
                            key = 106;
                            break;
                        case 3:
                            key = 71;
                            break;
                        default:
                            key = 36;
                            break;
                    }
                    chars[pos] = (char) ( chars[pos] ^ key);
                    pos++;
                }
                if ( len <= pos)
                    break;
                decode = true;
            }
            names[idx] = new String( chars).intern();
        }
        ColumnNames = names;
    }

    /**
     * Class constructor
     * 
     * @param rs java.sql.ResultSet
     * @param stmt java.sql.Statement
     * @param ctx com.drabedor.util.RecordFilter
     */
    protected SqlRecordCursor(java.sql.ResultSet rs, java.sql.Statement stmt, com.drabedor.util.RecordFilter ctx) {
    	super(rs, stmt, ctx);
    }

    /**
     * Load the current file data into the specified file.
     * 
     * @param finfo FileInfo
     * @return boolean
     */
    @Override
    public boolean load(FileInfo finfo)
    {
        boolean abort = abortLoad;
        try {

            // Check if there are more rows to read
    		while ( resultSet.next()) {

                // Get the current row data and fill in the file data object
                finfo.setOwnerId( resultSet.getInt( ColumnNames[1]));
            	finfo.setName( resultSet.getString( ColumnNames[5]));
            	finfo.setSizeLong( resultSet.getLong( ColumnNames[8]));

            	java.sql.Timestamp sqlTs = resultSet.getTimestamp( ColumnNames[10]);
            	if ( abort)
            		return false;
            	if ( sqlTs == null)
            		finfo.setChangeTime( System.currentTimeMillis());
            	else
            		finfo.setChangeTime( sqlTs.getTime());

                sqlTs = resultSet.getTimestamp( ColumnNames[11]);
                if ( sqlTs == null)
                	finfo.setModifiedTime( System.currentTimeMillis());
                else
                	finfo.setModifiedTime( sqlTs.getTime());

                sqlTs = resultSet.getTimestamp( ColumnNames[6]);
                if ( sqlTs != null)
            		finfo.setAccessTime( sqlTs.getTime());

                int attr = 0;
                if ( resultSet.getBoolean( ColumnNames[7]) == true)
                    attr += 1;
                if ( resultSet.getBoolean( ColumnNames[4]) == true)
                	attr += 4;
                if ( resultSet.getBoolean( ColumnNames[12]) == true)
                    attr += 2;
                if ( resultSet.getBoolean( ColumnNames[13]) == true)
                    attr += 16;
                if ( resultSet.getBoolean( ColumnNames[3]) == true)
                    attr += 32;

                finfo.setAttributes(attr);

                finfo.setIndexA( resultSet.getInt( ColumnNames[2]));
                finfo.setIndexB( resultSet.getInt( ColumnNames[9]));
                finfo.setIndexC( resultSet.getInt( ColumnNames[0]));

                // Check if the file name matches the search context, if any
                if ( context == null || context.matches( finfo.getName()) == true)
                    return true;
            }

    		// No more records
    		return false;
        }
        catch ( java.sql.SQLException ex) {

            // Dump the exception
            Log.error( ex);
        }

        // Return a failed status
        return false;
    }

    /**
     * Return the next file name from the current search
     * 
     * @return java.lang.String
     */
    @Override
    public String nextName() {

    	// Check if there are more rows to return
    	try {

            // Check if move next causes the end of file
            while ( resultSet.next()) {

                // Get the file name
            	String fileName = resultSet.getString( ColumnNames[5]);

                // Check if the found file name matches the search pattern

                if ( context == null || context.matches( fileName) == true)
                    return fileName;

            }
    	}
    	catch ( java.sql.SQLException ex) {

    		// Dump the exception
    		Log.error( ex);
    	}

		// No more records
		return null;
    }

    /**
     * Check if the file name matches the search pattern, if any
     *
     * @param finfo FileInfo
     * @return boolean
     */
    @Override
    public boolean accept(FileInfo finfo) {
        return context == null || context.matches( finfo.getName());
    }

    /**
     * Return a description of the search
     *
     * @return String
     */
    @Override
    public String describe() {
        return context != null ? context.getPattern() : "";
    }
}
