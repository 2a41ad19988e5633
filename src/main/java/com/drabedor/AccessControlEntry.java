/*
 * Holds an ACE's type, flags, access mask (named address here) and SID. It converts the entry to
 * and from a byte layout: type byte, flags byte, two-byte total length, then, for types 0 to 3, a
 * four-byte mask and the SID. It renders the entry as text through TYPE_NAMES and LABELS. Each
 * hasFlag method tests one bit of the flags, and the table strings go through decode when the
 * class loads.
 */
package com.drabedor;

/**
 * Access control entry (ACE): its type, flags, access mask and security identifier.
 *
 */
public class AccessControlEntry {

	// Packet types
	public static final int TYPE_0				= 0;
	public static final int TYPE_1				= 1;
	public static final int TYPE_2				= 2;
	public static final int TYPE_3				= 3;
	public static final int TYPE_4				= 4;	
	public static final int TYPE_5				= 5;	
	public static final int TYPE_6				= 6;	
	public static final int TYPE_7				= 7;	
	public static final int TYPE_8				= 8;	
	
	/**
	 * Indexed by type, so getTypeName and toString need a type from 0 to 8, while read can store
	 * any value from 0 to 255.
	 */
	private static final String[] TYPE_NAMES 	= { decode( ""), decode( ""), decode( ""), decode( ""), 
													decode( ""), decode( ""), decode( ""), decode( ""), decode( "")};

	// Packet flags
	public static final int FLAG_1				= 0x0001;
	public static final int FLAG_2				= 0x0002;
	public static final int FLAG_4				= 0x0004;
	public static final int FLAG_8				= 0x0008;
	public static final int FLAG_16				= 0x0010;
	public static final int FLAG_64				= 0x0040;	
	/**
	 * No constant covers 0x0020; read keeps all eight flag bits, so getFlags may still include it.
	 */
	public static final int FLAG_128			= 0x0080;

	// Address value that is shown using the first address label
	public static final int MASK_ALL			= 0x1f01ff;
	
	// Packet type
	private int type;
	
	// Packet flags
	private int flags;
	
	// Address
	private int address;
	
	// Packet payload
	private SecurityId payload;
	
	// Address labels
	private static final String[] LABELS = { decode( ""), decode( "") };

	/**
	 * Default class constructor
	 */
	public AccessControlEntry() {
	}
	
	/**
	 * Class constructor with type, flags, address and payload.
	 * 	
	 * @param typ int
	 * @param flg int
	 * @param pid int
	 * @param payld SecurityId
	 */
	public AccessControlEntry( int typ, int flg, int pid, SecurityId payld) {
		// Values are stored as given; nothing ties the type to whether the address and payload are
		// used.
		type = typ;
		flags = flg;
		address = pid;
		payload = payld;
	}
	
	/**
	 * Return the packet type
	 * 
	 * @return int
	 */
	public final int getType() {
		return type;
	}
	
	/**
	 * Return the packet flags
	 * 
	 * @return int
	 */
	public final int getFlags() {
		return flags;
	}
	
	/**
	 * Return the packet address
	 * 
	 * @return int
	 */
	public final int getAddress() {
		return address;
	}
	
	/**
	 * Return the payload
	 * 
	 * @return SecurityId
	 */
	public final SecurityId getPayload() {
		return payload;
	}

	/**
	 * Return the flag 1 status
	 * 
	 * @return boolean
	 */
	public final boolean hasFlag1() {
		return (flags & FLAG_1) != 0 ? true : false;
	}

	/**
	 * Return the flag 2 status
	 * 
	 * @return boolean
	 */
	public final boolean hasFlag2() {
		return (flags & FLAG_2) != 0 ? true : false;
	}

	/**
	 * Return the flag 4 status
	 * 
	 * @return boolean
	 */
	public final boolean hasFlag4() {
		return (flags & FLAG_4) != 0 ? true : false;
	}

	/**
	 * Return the flag 8 status
	 * 
	 * @return boolean
	 */
	public final boolean hasFlag8() {
		return (flags & FLAG_8) != 0 ? true : false;
	}
	
	/**
	 * Return the flag 16 status
	 * 
	 * @return boolean
	 */
	public final boolean hasFlag16() {
		return (flags & FLAG_16) != 0 ? true : false;
	}
	
	/**
	 * Return the flag 64 status
	 * 
	 * @return boolean
	 */
	public final boolean hasFlag64() {
		return (flags & FLAG_64) != 0 ? true : false;
	}

	/**
	 * Return the flag 128 status
	 * 
	 * @return boolean
	 */
	public final boolean hasFlag128() {
		return (flags & FLAG_128) != 0 ? true : false;
	}

	/**
	 * Read a packet from a byte buffer.
	 * 
	 * @param byts byte[]
	 * @param pos int
	 * @return int
	 * @exception BufferException
	 */
	public final int read( byte[] byts, int pos)
		throws BufferException {

		// Set the packet type
		type = byts[ pos] & 0xFF;
		
		// Set the packet flags
		flags = byts[ pos + 1] & 0xFF;

		// Get the packet length
		int len = com.drabedor.util.ByteUtil.readShort( byts, pos + 2);
		
		// Set the address and payload for types 0 to 3
		if ( getType() >= TYPE_0 && getType() <= TYPE_3) {
			// The lower bound always holds because the type is masked to 0 to 255; the mask is
			// read at pos+4 and the SID starts at pos+8, while types 4 and up leave address and
			// payload at their earlier values.
			address = com.drabedor.util.ByteUtil.readInt( byts, pos + 4);

			// Set the payload
			payload = new SecurityId();
			// The return skips by the stored length, so that length counts the whole entry from
			// its type byte, and any bytes past the SID are passed over.
			payload.decode( byts, pos + 8, false);
		}
		
		// Return the position after the packet
		return pos + len;
	}

	/**
	 * Write a packet to a byte buffer.
	 *
	 * @param byts byte[]
	 * @param pos int
	 * @return int
	 * @exception ProtocolException2
	 */
	public final int write( byte[] byts, int pos)
		throws ProtocolException2 {

		// startPos is kept so the length written at the end covers the entry from its type byte.
		int startPos = pos;

		// Pack the packet type
		byts[ pos++] = (byte) getType();
		
		// Pack the packet flags
		byts[ pos++] = (byte) getFlags();
		
		// Pack the length in pos+2, fill in later
		int endOfHdr = pos;
		// Two bytes are reserved here and filled once the body size is known.
		pos += 2;
		
		// Pack the address, if applicable
		if ( getType() >= TYPE_0 && getType() <= TYPE_3) {
			// Example: a type 0 entry whose SID encodes to 12 bytes ends 20 bytes after startPos
			// (1+1+2+4+12), so 20 goes in the length field; types 4 to 8 write only the 4-byte
			// header. The payload must be non-null for types 0 to 3, or the encode call throws.
			com.drabedor.util.ByteUtil.writeInt( getAddress(), byts, pos);
			pos += 4;
			
			// Pack the payload
			pos = payload.encode( byts, pos);
		}
		
		// Pack the packet length
		com.drabedor.util.ByteUtil.writeShort( pos - startPos, byts, endOfHdr);
		return pos;
	}
	
	/**
	 * Return the type name based on the packet type.
	 * 
	 * @return String
	 */
	public final String getTypeName() {
		return TYPE_NAMES[ getType()];
	}
	
	/**
	 * Return the address string
	 * 
	 * @return String
	 */
	public final String getAddressText() {
		// Only the exact value 0x1f01ff takes the first label; any other mask, e.g. 0x120089,
		// gives the second label followed by "120089".
		if ( getAddress() == MASK_ALL)
			return LABELS[ 0];
		else
			return LABELS[ 1] + Integer.toHexString( getAddress());
	}
	
	/**
	 * Return the packet details as a string.
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();

		str.append( "");
		str.append( TYPE_NAMES[ getType()]);
		str.append( "");

		if ( getAddress() == MASK_ALL) {
			str.append( LABELS[ 0]);
		}
		else {
			str.append( LABELS[ 1]);
			str.append( Integer.toHexString( getAddress()));
		}

		str.append( "");
		// StringBuffer appends a null payload as "null".
		str.append( getPayload());
		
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

		// Single character strings get an extra mask
		if ( chars.length == 1)
			chars[ 0] = (char) ( chars[ 0] ^ 0x36);

		// Position idx takes the key of case idx % 5, e.g. position 7 uses the key of case 2, and
		// a one-character input has been XORed with 0x36 before this pass.
		for ( int idx = 0; idx < chars.length; idx++) {
			int key;
			switch ( idx % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 54;
					break;
			}
			chars[ idx] = (char) ( chars[ idx] ^ key);
		}
		return new String( chars).intern();
	}
}
