package com.drabedor;

/**
 * Encoded Message Class
 *
 */
public class EncodedMessage extends Sha1Digest 
{

	// Default name
	
	private static final String DEFAULT_TEXT = 
	decode( "");

	/**
	 * Class constructor.
	 */
	public EncodedMessage()
	{
		super();
		setName( DEFAULT_TEXT);
	}

	/**
	 * Class constructor with byte data.
	 *
	 * @param salt byte[]
	 * @param len int
	 */
	public EncodedMessage( byte[] salt, int len)
	{
		super( DEFAULT_TEXT, salt, len);
	}

	/**
	 * Decode a string constant
	 *
	 * @param str String
	 * @return String
	 */
	private static String decode( String str)
	{
		char[] chars = str.toCharArray();
		for ( int idx = 0; idx < chars.length; idx++) {
			int key;
			switch ( idx % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 24;
					break;
			}
			chars[ idx] = (char) ( chars[ idx] ^ key);
		}
		return new String( chars).intern();
	}
}
