package com.drabedor;

/**
 * File Entry Class
 *
 */
public class FileEntry {

	// File entry kind and flags
	private int kind;
	private int flags;

	// File path and directory flag
	private String path;
	private boolean directory;

	// Alias path
	private String alias;
	
	// Labels
	private static final String[] LABELS = { decode( ""), decode( "") };
	
	/**
	 * Class constructor
	 *
	 * @param kind int
	 * @param flags int
	 * @param path String
	 * @param dir boolean
	 */
	public FileEntry( int kind, int flags, String path, boolean dir) {
		this.kind  = kind;
		this.flags  = flags;
		
		this.path   = path;
		this.directory = dir;

		if ( this.path.indexOf( '/') != -1)
			this.path = this.path.replace( '/', '\\');
	}
	
	/**
	 * Class constructor
	 *
	 * @param kind int
	 * @param flags int
	 * @param path String
	 * @param alias String
	 * @param dir boolean
	 */
	public FileEntry( int kind, int flags, String path, String alias, boolean dir) {
		this.kind  = kind;
		this.flags = flags;

		this.path  = path;
		this.alias = alias;

		this.directory = dir;

		if ( this.path.indexOf( '/') != -1)
			this.path = this.path.replace( '/', '\\');

		if ( this.alias.indexOf( '/') != -1)
			this.alias = this.alias.replace( '/', '\\');
	}

	/**
	 * Return the file entry kind
	 * 
	 * @return int
	 */
	public final int getKind() {
		return kind;
	}
	
	/**
	 * Return the file entry flags
	 * 
	 * @return int
	 */
	public final int getFlags() {
		return flags;
	}
	
	/**
	 * Return the file path string
	 * 
	 * @return String
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * Return the file name string
	 * 
	 * @return String
	 */
	public final String getName() {
		int pos = path.lastIndexOf( "");
		if ( pos != -1)
			return path.substring( pos + 1);
		return path;
	}
	
	/**
	 * Return the alias string
	 * 
	 * @return String
	 */
	public final String getAlias() {
		return alias;
	}

	/**
	 * Return the alias file name string
	 * 
	 * @return String
	 */
	public final String getAliasName() {
		if ( alias == null)
			return null;
		int pos = alias.lastIndexOf( "");
		if ( pos != -1)
			return alias.substring( pos + 1);
		return alias;
	}
	
	/**
	 * Return the file has an alias flag
	 * 
	 * @return boolean
	 */
	public final boolean hasAlias() {
		return alias != null ? true : false;
	}
	
	/**
	 * Return the directory flag
	 * 
	 * @return boolean
	 */
	public final boolean isDirectory() {
		return directory;
	}
	
	/**
	 * Return the file entry details as a string
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();
		
		str.append( "");
		
		str.append( FlagNames.getFlagName( getKind()));
		str.append( "");
		str.append( FlagNames.getEntryName( getFlags()));
		str.append( "");
		
		str.append( getPath());
		if ( isDirectory()) {
			str.append( LABELS[ 1]);
		}

		if ( hasAlias()) {
			str.append( LABELS[ 0]);
			str.append( getAlias());
		}
		
		str.append( "");
		
		return str.toString();
	}

	/**
	 * Decode a string constant
	 *
	 * @param str String
	 * @return String
	 */
	private static String decode( String str) {
		char[] chars = str.toCharArray();
		for ( int idx = 0; idx < chars.length; idx++) {
			int key;
			switch ( idx % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 89;
					break;
			}
			chars[ idx] = (char) ( chars[ idx] ^ key);
		}
		return new String( chars).intern();
	}
}
