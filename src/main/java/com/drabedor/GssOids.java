/*
 * Produces the text of five GSS-API object identifiers at class load by passing each constant
 * through decode, then parses them into Oid objects held in public static fields.
 */
package com.drabedor;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * Standard OIDs used in GSS-API messages
 */

public class GssOids {

	//	OIDs
	public static final String oidTextOne   = decode("");
	public static final String oidTextTwo   = decode("");
	public static final String oidTextThree = decode("");
	public static final String oidTextFour  = decode("");
	public static final String oidTextFive  = decode("");

	public static Oid oidOne;
	public static Oid oidTwo;
	public static Oid oidThree;
	public static Oid oidFour;
	public static Oid oidFive;
	// mechanism of the acceptor credential; null selects the default, Kerberos
	public static Oid mechOid;

	static {
		// Static initialisers run in textual order, so the text fields are already set here; a
		// GSSException from any constructor leaves that Oid and the ones after it null.
		try {
			oidOne   = new Oid(oidTextOne);
			oidTwo   = new Oid(oidTextTwo);
			oidThree = new Oid(oidTextThree);
			oidFour  = new Oid(oidTextFour);
			oidFive  = new Oid(oidTextFive);
		}
		catch (GSSException ex) {
		}
	}

	/**
	 * Decode an encoded string constant
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the character's position, e.g. index 7 gives 7 % 5 = 2, so key
			// 118.
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 110;
				break;
			default:
				key = 102;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
