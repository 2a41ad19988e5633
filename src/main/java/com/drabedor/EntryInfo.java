package com.drabedor;

/**
 * Entry Information Class
 * 
 *
 */
public class EntryInfo {

    // Entry name, flags and date/time
    
    private String name;
    private int flags = -1;
    private java.util.Date date;

	/**
	 * Class constructor
	 */
    public EntryInfo() {
    }

    /**
     * Class constructor
     * 
     * @param name String
     */
    public EntryInfo( String name) {
    	setName( name);
    }

    /**
     * Class constructor
     * 
     * @param name String
     * @param sts int
     * @param dt java.util.Date
     */
    public EntryInfo( String name, int sts, java.util.Date dt)
    {
    	setName( name);
    	setFlags( sts);
    	setDate( dt);
    }

    /**
     * Return the entry name
     * 
     * @return String
     */
    public final String getName() { return name; }

    /**
     * Return the flags status
     * 
     * @return boolean
     */
    public final boolean isActive() {
        int sts = flags;
        if ( !FileInfo.trace)
            sts = sts != -1 ? 1 : 0;
        return ( sts & 1) != 0;
    }

    /**
     * Return the flags
     * 
     * @return int
     */
    public final int getFlags() { return flags; }

    /**
     * Determine if the date/time is set
     * 
     * @return boolean
     */
    public final boolean hasDate() { return date != null ? true : false; }

    /**
     * Return the date/time
     * 
     * @return java.util.Date
     */
    public final java.util.Date getDate()
    {
    	return date;
    }

    /**
     * Set the entry name
     * 
     * @param name String
     */
    public final void setName( String name) { this.name = name; }

    /**
     * Set the flags
     * 
     * @param sts int
     */
    public final void setFlags( int sts) { flags = sts; }

    /**
     * Set the date/time
     * 
     * @param dt java.util.Date
     */
    public final void setDate( java.util.Date dt)
    {
    	date = dt;
    }

    /**
     * Return the entry info as a string
     * 
     * @return String
     */
    @Override
    public String toString() {
        StringBuffer str = new StringBuffer();

        str.append( "[");
        str.append( getName());
        str.append( ",");
        str.append( getFlags());
        str.append( ",");
        str.append( getDate());
        str.append( "]");

        return str.toString();
    }
}
