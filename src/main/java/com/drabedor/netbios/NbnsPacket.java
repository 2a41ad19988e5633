package com.drabedor.netbios;

import com.drabedor.Log;
import com.drabedor.util.ByteEncoder;
import com.drabedor.util.ByteUtil;

/**
 * NetBIOS Name Server Packet Class
 */
public class NbnsPacket
{
	// Default packet buffer size
	private final static int MAX_PACKET_SIZE = 1024;
    
	// Opcode values
	public final static int OPCODE_QUERY					= 0x00;
  public final static int OPCODE_MULTIHOMED     = 0x04;
  public final static int OPCODE_REGISTRATION   = 0x05;
  public final static int OPCODE_RELEASE        = 0x06;
  public final static int OPCODE_WACK           = 0x07;
  public final static int OPCODE_REFRESH        = 0x08;

  public final static int NIBBLE_MASK           = 0x0F;
  
  // Flag values
  public final static int FLAG_RECURSION			  = 0x0010;

  // Error codes
  public final static int ERR_FORMAT            = 0x15;
  public final static int ERR_SERVER            = 0x16;

	// NetBIOS packet fields
	public final static int OPCODE_FIELD_MASK			= 0xF800; // aaaa a000 0000 0000
	public final static int RCODE_FIELD_MASK			= 0x07F0; // 0000 0rrr rrrr 0000
	public final static int RESULT_MASK				    = 0x000F; // 0000 0000 0000 aaaa
	
	public final static int OPCODE_SHIFTED_MASK		= 0x07FF; // 0000 0aaa aaaa aaaa for shifting
	public final static int OPCODE_CLEAR_MASK		  = 0xF80F; // 1111 1000 0000 1111 to clear

	// Bitmasks for packet flags
	public final static int FLAG_WORD_MASK		  	= 0xFFF0; // 1111 1111 1111 0000
	public final static int FLAG_BROADCAST		  	= 0x0010; // 0000 0000 0001 0000
	
	// NBNS type codes
	public final static int TYPE_NB					    = 0x0001;
	
	// Bit positions
	public final static int CLASS_IN_SHIFT			  = 0x0008;
	public final static int FLAG_TRUNCATED			= 0x0010;
	
	// Header constants
	private final static int HEADER_LENGTH         = 0x000C;
  public final static int HEADER_LENGTH_NAME    = 0x0020;
  public final static int FLAG_GROUP            = 0x0040;
	  
  // Time to live value
  public final static int TTL_DEFAULT          = 0x0020;
	  
  // Type constants
  public final static int TYPE_NBSTAT           = 0x0021;

  // General constants
  public final static int RECORD_SIZE           = 0x0020;
  public final static int CLASS_IN              = 0x0001;

  public final static int FLAG_ONE              = 0x0400;
  public final static int FLAG_TWO              = 0x0001;
  public final static int FLAG_FOUR             = 0x0002;
  public final static int FLAG_FIVE             = 0x0004;
  public final static int FLAG_SIX              = 0x0005;
  public final static int FLAG_SEVEN            = 0x0006;
  public final static int COUNT_TWO             = 0x0007;
  public final static int COUNT_FOUR            = 0x0002;
  public final static int COUNT_EIGHT           = 0x0004;
  public final static int COUNT_SIXTEEN         = 0x0008;
  public final static int FLAG_128              = 0x0010;
  public final static int FLAG_128_ALT          = 0x0080;
  
	// Working buffer for packet data
	private byte[] m_buffer;

	// Length of data in the packet buffer
	private int m_length;


	    private static final String[] DECODED_STRINGS;

	    /**
	     * Decode an obfuscated message string by XORing each character with a rotating key
	     *
	     * @param s String
	     * @return String
	     */
	    private static String decodeString(String s)
	    {
	        char[] cs = s.toCharArray();
	        for (int pos = 0; pos < cs.length; pos++)
	        {
	            int key;
	            switch (pos % 5)
	            {
	                case 0:
	                    key = 2;
	                    break;
	                case 1:
	                    key = 115;
	                    break;
	                case 2:
	                    key = 117;
	                    break;
	                case 3:
	                    key = 77;
	                    break;
	                default:
	                    key = 5;
	                    break;
	            }
	            cs[pos] = (char) (cs[pos] ^ key);
	        }
	        return new String(cs).intern();
	    }


	static
	{
	    String[] encoded = new String[] {
	        "", "", "", "", "", "", "", "", "", "",
	        "", "", "", "", "", "", "", "", "", "",
	        "", "", "", "", "", "", "", ""
	    };
	    String[] decoded = new String[encoded.length];
	    for (int idx = 0; idx < encoded.length; idx++)
	        decoded[idx] = decodeString(encoded[idx]);
	    DECODED_STRINGS = decoded;
	}

	/**
	 * Default constructor for a NetBIOS name packet
	 */
	public NbnsPacket() {
		// Create the working buffer for the new packet
		
		m_buffer = new byte[MAX_PACKET_SIZE];
		m_length = HEADER_LENGTH;
	}

	/**
	 * Construct a NetBIOS packet using the specified buffer
	 * 
	 * @param buf
	 *            byte[] byte array to be used as the packet buffer
	 */
	public NbnsPacket(byte[] buf) {
		m_buffer = buf;
		m_length = HEADER_LENGTH;
	}

	/**
	 * Construct a NetBIOS packet of the specified size
	 * 
	 * @param siz
	 *            int
	 */
	public NbnsPacket(int siz) {
		// Allocate the working buffer for the new packet
		
		m_buffer = new byte[siz];
		m_length = HEADER_LENGTH;
	}

	/**
	 * Dump the NetBIOS packet to the standard output
	 * 
	 * @param dumpBuf
	 *            boolean
	 */
	public void print(boolean dumpBuf) {
		// Display the main packet flags
		
		Log.debug(DECODED_STRINGS[14]);
		if (dumpBuf == true) {
			switch (getLeadingByte()) {
				case 0x81 : {
					// Get the node name

					StringBuffer nameStr = new StringBuffer();
					for (int i = 0; i < 32; i++) {
						nameStr.append((char) m_buffer[39+i]);
					}
					Log.debug(DECODED_STRINGS[15] + NameCodec.decodeName(nameStr.toString()));
				}
				break;
			}
			Log.debug(DECODED_STRINGS[7]);

			ByteEncoder.hexDump(getBuffer(), getLength(), 0);
			return;
		}
		
		Log.debug(DECODED_STRINGS[11] + getTransactionId());
		Log.print(DECODED_STRINGS[9]);
		
		int opCode = getOpcode();
		switch (opCode) {
			case OPCODE_QUERY:
				Log.debug(DECODED_STRINGS[6]);
				break;
			case OPCODE_REGISTRATION:
				Log.debug(DECODED_STRINGS[10]);
				break;
			case OPCODE_RELEASE:
				Log.debug(DECODED_STRINGS[5]);
				break;
			case OPCODE_WACK:
				Log.debug(DECODED_STRINGS[16]);
				break;
			case OPCODE_REFRESH:
				Log.debug(DECODED_STRINGS[2]);
				break;
			case (FLAG_128) :
				Log.debug(DECODED_STRINGS[18]);
				break;
			case ERR_FORMAT :
				Log.debug(DECODED_STRINGS[12]);
				break;
			case ERR_SERVER :
				Log.debug(DECODED_STRINGS[17]);
				break;
			default:
				Log.debug(Integer.toHexString(opCode));
				break;
		}
		
		Log.debug(DECODED_STRINGS[20] + Integer.toHexString(getFlagBits()));
		Log.debug(DECODED_STRINGS[1] + getQuestionCount());
		Log.debug(DECODED_STRINGS[19] + getAnswerCount());
		Log.debug(DECODED_STRINGS[3] + getAuthorityCount());
		Log.debug(DECODED_STRINGS[13] + getAdditionalCount());
		
		// Display the question name, if there are questions
		if (getQuestionCount() > 0) {
			Log.print(DECODED_STRINGS[4]);

			// Get the node name

		StringBuffer nameStr = new StringBuffer();
		for (int i = 1; i <= 32; i++) {
			nameStr.append((char) m_buffer[HEADER_LENGTH+i]);
		}
		
		String name = NameCodec.decodeName(nameStr.toString());
		Log.debug(name + DECODED_STRINGS[8] + NbnsRecord.typeAsString(name.charAt(15))+"");
		}
		
		Log.debug(DECODED_STRINGS[7]);
		
		ByteEncoder.hexDump(getBuffer(), getLength(), 0);
	}

	/**
	 * Return the additional count field
	 * 
	 * @return int
	 */
	public final int getAdditionalCount() {
		return ByteUtil.getShort(m_buffer, 10);
	}

	/**
	 * Return the name field
	 * 
	 * @return String
	 */
	public final String getName() {
		return NameCodec.decodeNameAt(m_buffer, HEADER_LENGTH + 1);
	}

	/**
	 * Return the answer count field
	 * 
	 * @return int
	 */
	public final int getAnswerCount() {
		return ByteUtil.getShort(m_buffer, 6);
	}

	/**
	 * Parse the answer records from the packet and return a node list
	 * 
	 * @return NbnsRecordList
	 */
	public final NbnsRecordList parseAnswers() {
		// Get the answer count from the packet
		int anCnt = getAnswerCount();
		if (anCnt == 0)
			return null;

		// Allocate the NetBIOS node list
		NbnsRecordList nbList = new NbnsRecordList();
		
		// Parse the answer records
		int pos = HEADER_LENGTH;
		while (anCnt-- > 0) {
			// Parse the answer record
			int nameLen = NbnsRecord.nameLength(m_buffer, pos);
			NbnsRecord nbRec = NbnsRecord.fromBuffer(m_buffer, pos);
			pos += nameLen;

			// Check if the packet buffer is long enough for the record type, class and data length
			if (pos < 0 || (pos + 10) > m_buffer.length)
				throw new ArrayIndexOutOfBoundsException(DECODED_STRINGS[0] + m_buffer.length);

			// Skip the record type and class
			pos += 8;

			// Get the data length of the answer record
			int datLen = ByteUtil.getShort(m_buffer, pos);
			pos += 2;

				while (datLen > 0) {
					// Check if the packet buffer is long enough for the next address entry
					if ((pos + 6) > m_buffer.length)
						throw new ArrayIndexOutOfBoundsException(DECODED_STRINGS[0] + m_buffer.length);

					// Check if this entry is a unique name
					int entFlags = ByteUtil.getShort(m_buffer, pos);
					pos += 2;
					if ((entFlags & 0x8000) != 0)
						nbRec.setGroup(true);
					
					// Extract the node address
					byte[] ipStr = new byte[4];
					for (int i = 0; i < 4; i++)
            ipStr[i] = m_buffer[pos++];

          nbRec.addAddress(ipStr);
					datLen -= 6;
				}

				// Add the node to the list
				nbList.addRecord(nbRec);
		}
		
		// Check if there is any trailing data in the packet
		copyTrailer(nbList, pos);
		return nbList;
  }

	/**
	 * Parse the question records from the packet and return a node list
	 * 
	 * @return NbnsRecordList
	 */
	public final NbnsRecordList parseQuestions() {
		// Get the question count from the packet
		int qnCnt = getAnswerCount();
		if (qnCnt == 0)
			return null;

		// Allocate the NetBIOS node list
		NbnsRecordList nbList = new NbnsRecordList();
		
		// Parse the question records
		int pos = HEADER_LENGTH;
		int nameLen = m_buffer[pos++] & 0xFF;
		pos = ByteUtil.wordAlign(pos + nameLen);
		pos += 8;
		
		int pktLen = ByteUtil.getShort(m_buffer, pos);
		pos += 2;
		int ansCnt = m_buffer[pos++] & 0xFF;

		while (ansCnt > 0 && pktLen > 0) {
		  // Check if the packet buffer is long enough for the next answer
		  
		  if ((pos + 18) > m_buffer.length)
		    throw new ArrayIndexOutOfBoundsException(DECODED_STRINGS[0] + m_buffer.length);

		  // Create the NetBIOS node from the current answer record 
		   NbnsRecord nbRec = new NbnsRecord(m_buffer, pos);
		   pos += 16;
		   
       // Check if this entry is a unique name
		   int entFlags = ByteUtil.getShort(m_buffer, pos);
		   pos += 2;
		   if ((entFlags & 0x8000) != 0)
         nbRec.setGroup(true);
       nbList.addRecord(nbRec);
		   
		   pktLen -= 18;
		   ansCnt--;
		 }
		
		// Check if there is any trailing data in the packet
		copyTrailer(nbList, pos);
		return nbList;
	}

	/**
	 * Check if there is trailing data after the question/answer records, if so then copy
	 * the trailer data
	 * 
	 * @param recList NbnsRecordList
	 * @param pos int
	 */
	private void copyTrailer(NbnsRecordList recList, int pos) {
		// Check if there is trailing data
		if ((pos + 6) > m_buffer.length)
			return;

		// Copy the trailing data bytes
		byte[] buf = new byte[6];
		System.arraycopy(m_buffer, pos, buf, 0, 6);
		recList.setTrailer(buf);
	}
	
	/**
	 * Return the NetBIOS name packet byte buffer
	 * 
	 * @return byte[]
	 */
	public final byte[] getBuffer() {
		return m_buffer;
	}

	/**
	 * Return the bit flags field
	 * 
	 * @return int
	 */
	public final int getFlagBits() {
		return (ByteUtil.getShort( m_buffer, 2) & RCODE_FIELD_MASK) >> 4;
	}

	/**
	 * Return the second byte
	 * 
	 * @return int
	 */
	public final int getSecondByte() {
		return m_buffer[1] & 0xFF;
	}

	/**
	 * Return the flags word
	 * 
	 * @return int
	 */
	public final int getFlagWord() {
    return ByteUtil.getShort(m_buffer, 2) & 0xFFFF;
	}

	/**
	 * Return the first byte
	 * 
	 * @return int
	 */
	public final int getFirstByte() {
	    
	    int b = m_buffer[0] & 0xFF;
	    
	    return b;
	}

	/**
	 * Return the packet length
	 * 
	 * @return int
	 */
	public final int getLength() {
	    
	    return m_length;
	}

	/**
	 * Return the authority count field
	 * 
	 * @return int
	 */
	public final int getAuthorityCount() {
		return ByteUtil.getShort(m_buffer, 8);
	}

	/**
	 * Return the opcode field
	 * 
	 * @return int
	 */
	public final int getOpcode() {
	    return (ByteUtil.getShort(m_buffer, 2) & OPCODE_FIELD_MASK) >> 11;
	}

	/**
	 * Return the leading byte of the packet
	 * 
	 * @return int
	 */
	public final int getLeadingByte() {
	  
    return m_buffer[0] & 0xFF;
  }

	/**
	 * Return the question count field
	 * 
	 * @return int
	 */
	public final int getQuestionCount() {
		return ByteUtil.getShort(m_buffer, 4);
	}

	/**
	 * Return the NetBIOS name text in ASCII format
	 * 
	 * @return String
	 */
	public final String getNameText() {
		int stsPos = 12;
		return NameCodec.decodeNameAt(m_buffer, stsPos+1);
	}

	/**
	 * Return the first byte of the NetBIOS name string
	 * 
	 * @return int
	 */
	public final int getFirstNameLength() {
		return m_buffer[HEADER_LENGTH] & 0xFF;
	}

	/**
	 * Return the NetBIOS name packet result code
	 * 
	 * @return int
	 */
	public final int getResultCode() {
		return ByteUtil.getShort(m_buffer, 2) & RESULT_MASK;
	}

	/**
	 * Return the NetBIOS name packet transaction id
	 * 
	 * @return int
	 */
	public final int getTransactionId() {
		return ByteUtil.getShort(m_buffer, 0);
	}

	/**
	 * Check if the packet is a broadcast type
	 * 
	 * @return boolean
	 */
	public final boolean isBroadcast() {
		if ((ByteUtil.getShort(m_buffer, 2) & FLAG_BROADCAST) != 0)
			return true;
		return false;
	}

	/**
	 * Set the additional count field
	 * 
	 * @param adcnt int
	 */
	public final void setAdditionalCount(int adcnt) {
		ByteUtil.putShort(adcnt, m_buffer, 10);
	}

	/**
	 * Set the answer count field
	 * 
	 * @param ancnt int
	 */
	public final void setAnswerCount(int ancnt) {
		ByteUtil.putShort(ancnt, m_buffer, 6);
	}

	/**
	 * Append the question data to the packet
	 * 
	 * @param nbname      java.lang.String
	 * @param suffix      char
	 * @param recType     int
	 * @param recClass    int
	 * @return int Updated buffer position
	 */
	public final int appendQuestion(String nbname, char suffix, int recType, int recClass) {
		// Encode up the NetBIOS name
		byte[] nbstr = NameCodec.encodeName(nbname, suffix).getBytes();
		
		// Initialize the buffer pointer
		int bufpos = HEADER_LENGTH;
		
		// Add the length byte
		m_buffer[bufpos++] = 32;
		
		// Add the encoded NetBIOS name bytes
		for (int i = 0; i < 32; i++)
			m_buffer[bufpos++] = nbstr[i];
		
		// Terminate the name
		m_buffer[bufpos++] = 0;
		
		// Add the record type
		ByteUtil.putShort(recType, m_buffer, bufpos);
		bufpos += 2;
		
		// Add the record class
		ByteUtil.putShort(recClass, m_buffer, bufpos);
		bufpos += 2;

		// Set the packet length
		if ((bufpos + 1) > m_length)
			setLength(bufpos);

		// Return the new buffer position
		return bufpos;
	}

	/**
	 * Set the opcode field
	 * 
	 * @param opCode int
	 */
	public final void setOpcode(int opCode) {
		
		// Read the flags word
		int flags = ByteUtil.getShort(m_buffer, 2);
		
		// Clear the opcode bits in the original flags field
		flags &= OPCODE_CLEAR_MASK;
		
		// Set the opcode bits
		flags += (opCode << 4);
		
		// Store the updated flags value
		ByteUtil.putShort(flags, m_buffer, 2);
	}

	/**
	 * Set the second byte
	 * 
	 * @param secByte int
	 */
	public final void setSecondByte(int secByte) {
		m_buffer[1] = (byte) (secByte & 0xFF);
	}

	/**
	 * Set the flags word
	 * 
	 * @param flags int
	 */
	public final void setFlagWord(int flags) {
		ByteUtil.putShort(flags, m_buffer, 2);
	}

	/**
	 * Set the first byte
	 * 
	 * @param firstByte int
	 */
	public final void setFirstByte(int firstByte) {
		m_buffer[0] = (byte) (firstByte & 0xFF);
	}

	/**
	 * Set a node address in the packet buffer
	 * 
	 * @param bufpos int
	 * @param addr byte[]
	 * @return int
	 */
	public final int writeAddress(int bufpos, byte[] addr) {
	  
		for (int i = 0; i < 4; i++)
			m_buffer[bufpos + i] = addr[i];
		bufpos += 4;

		// Update the packet length
		if ( bufpos > getLength())
			setLength(bufpos);

		// Return the updated buffer pointer
		return bufpos;
	}
	
	/**
	 * Set the packet length
	 * 
	 * @param len int
	 */
	public final void setLength(int len) {
    m_length = len;
	}

	/**
	 * Append a pair of 16 bit fields to the packet
	 * 
	 * @param bufpos  int
	 * @param val     int
	 * @return int
	 */
	public final int appendHeader(int bufpos, int val) {
	  
		ByteUtil.putShort(0x06, m_buffer, bufpos);

		ByteUtil.putShort(val, m_buffer, bufpos + 2);
		bufpos += 4;

		// Update the packet length
		if ( bufpos > getLength())
			setLength(bufpos);

		// Return the new buffer offset
		return bufpos;
	}

	/**
	 * Set the authority count field
	 * 
	 * @param aucnt int
	 */
	public final void setAuthorityCount(int aucnt) {
		ByteUtil.putShort(aucnt, m_buffer, 8);
	}

	/**
	 * Set the opcode field, specifying the raw value
	 * 
	 * @param opCode int
	 */
	public final void setOpcodeBits(int opCode) {
		
		// Read the flags word
		int flags = ByteUtil.getShort(m_buffer, 2);
		
		// Clear the opcode bits in the original flags field
		flags &= OPCODE_SHIFTED_MASK;
		
		// Set the opcode bits
		flags += (opCode << 11);
		
		// Store the updated flags value
		ByteUtil.putShort(flags, m_buffer, 2);
	}

	/**
	 * Set the question count field
	 * 
	 * @param qucnt int
	 */
	public final void setQuestionCount(int qucnt) {
		ByteUtil.putShort(qucnt, m_buffer, 4);
	}

	/**
	 * Append a record to the packet
	 * 
	 * @param rec NbnsRecord
	 * @param recId int
	 * @param recClass int
	 * @return int Buffer position after record
	 */
	public final int appendRecord(NbnsRecord rec, int recId, int recClass) {
		// Get the record bytes
		byte[] recBuf = rec.getEncodedBytes();
		
		// Add the record to the buffer
		int bufPos = HEADER_LENGTH;
		System.arraycopy(recBuf, 0, m_buffer, bufPos, recBuf.length);
		bufPos += recBuf.length;
		
		// Add the record type and class
		ByteUtil.putShort(recId, m_buffer, bufPos);
		bufPos += 2;
		ByteUtil.putShort(recClass, m_buffer, bufPos);
		bufPos += 2;

		// Set the packet length
		if ( bufPos > getLength())
			setLength(bufPos);

		// Return the new buffer position
		return bufPos;
	}

	/**
	 * Append a NetBIOS name entry to the packet
	 * 
	 * @param nbname      java.lang.String
	 * @param suffix      char
	 * @param recType     int
	 * @param recClass    int
	 */
	public final int appendNameRecord(String nbname, char suffix, int recType, int recClass) {
	    
		// Encode up the NetBIOS name
		byte[] nbstr = NameCodec.encodeName(nbname, suffix).getBytes();
		
		// Initialize the buffer pointer
		int bufpos = HEADER_LENGTH;
		
		// Add the length byte
		m_buffer[bufpos++] = 32;
		
		// Add the encoded NetBIOS name bytes
		for (int i = 0; i < 32; i++)
		    m_buffer[bufpos++] = nbstr[i];
		
		// Terminate the name
		m_buffer[bufpos++] = 0;
		
		// Add the record type
		ByteUtil.putShort(recType, m_buffer, bufpos);
		bufpos += 2;
		
		// Add the record class
		ByteUtil.putShort(recClass, m_buffer, bufpos);
		bufpos += 2;

		// Set the packet length
		if ((bufpos + 1) > m_length)
			setLength(bufpos);
		return bufpos;
	}

	/**
	 * Append data to the packet at the specified position
	 * 
	 * @param bufpos int
	 * @param flags int
	 * @param buf byte[]
	 * @param len int
	 * @return int New buffer position
	 */
	public final int appendData(int bufpos, int flags, byte[] buf, int len) {
		ByteUtil.putShort(flags, m_buffer, bufpos);
		bufpos += 2;
		
		for (int i = 0; i < len; i++)
			m_buffer[bufpos++] = buf[i];
		
		// Set the length of the data in the packet, if necessary
		if (bufpos > m_length)
			setLength(bufpos);
		
		return bufpos;
	}

	/**
	 * Append a 16 bit value to the packet at the specified position
	 * 
	 * @param bufpos int
	 * @param val int
	 * @return int
	 */
	public final int appendShort(int bufpos, int val) {
		ByteUtil.putShort(val, m_buffer, bufpos);
		bufpos += 2;

		// Set the packet length, if necessary
		if (bufpos > getLength())
			setLength(bufpos);

		// Return the new buffer offset
		return bufpos;
	}

	/**
	 * Append a compressed name entry to the packet at the specified offset
	 * 
	 * @param bufpos int
	 * @param offset int
	 * @param recType int
	 * @param recClass int
	 */
	public final int appendCompressedName(int bufpos, int offset, int recType, int recClass) {
		// Add the compressed name offset
		ByteUtil.putShort((offset + 0xC000), m_buffer, bufpos);
		bufpos += 2;

		// Add the node record type/class
		ByteUtil.putShort(recType, m_buffer, bufpos);
		bufpos += 2;

		ByteUtil.putShort(recClass, m_buffer, bufpos);
		bufpos += 2;

		// Set the packet length
		if (bufpos > getLength())
			setLength(bufpos);

		// Return the buffer offset
		return bufpos;
	}
	
	/**
	 * Set the transaction id for the packet
	 * 
	 * @param tranId int
	 */
	public final void setTransactionId(int tranId) {
		ByteUtil.putShort(tranId, m_buffer, 0);
	}

	/**
	 * Append a 32 bit field to the packet
	 * 
	 * @param bufpos  int
	 * @param val     int
	 * @return        int
	 */
	public final int appendInt( int bufpos, int val) {
		ByteUtil.putInt( val, m_buffer, bufpos);
		bufpos += 4;

		// Update the packet length
		if ( bufpos > getLength())
			setLength(bufpos);

		// Return the new buffer offset
		return bufpos;
	}

	/**
	 * Return a NetBIOS return code as a string
	 * 
	 * @param code int
	 * @return String
	 */
	public final static String describeRcode(int code) {
		String errText = "";
		
		switch(code) {
			case 0x0000:
			    errText = DECODED_STRINGS[21];
				break;
			case 0x0081:
			    errText = DECODED_STRINGS[25];
				break;
			case 0x0082:
			    errText = DECODED_STRINGS[27];
				break;
			case 0x0083:
			    errText = DECODED_STRINGS[23];
				break;
			case 0x0084:
			    errText = DECODED_STRINGS[22];
				break;
			case 0x0085:
			    errText = DECODED_STRINGS[26];
				break;
			default:
			    errText = DECODED_STRINGS[24] + Integer.toHexString(code);
				break;
		}
		return errText;
	}

	/**
	 * Build a group name registration packet
	 * @param gName NbnsRecord
	 * @return int
	 */
	public final int buildNameRegistration(NbnsRecord gName) {

		
		setOpcodeBits(0x10);
		setOpcode(0x50);

		setQuestionCount(0);
		setAnswerCount(1);
		setAdditionalCount(0);
		setAuthorityCount(0);

		int pos = appendQuestion(gName.getName(), gName.getType(), RECORD_SIZE, CLASS_IN);

		// Set the TTL for the group name record
		pos = appendInt(pos, 10000);

		// Write the service list to the answer data
		pos = appendShort(pos, gName.getAddressCount() * 6);
		for (int i = 0; i < gName.getAddressCount(); i++) {
			byte[] addr = gName.getAddress(i);
			pos = appendShort(pos, 0);

			for ( int a = 0; a < 4; a++)
				m_buffer[pos++] = addr[a];
		}

		setLength(pos);

		return getLength();
	}

	/**
	 * Build a NetBIOS name registration packet
	 * 
	 * @param rec NbnsRecord
	 * @param idx int
	 * @param tranId int
	 * @return int
	 */
	public final int buildRegistrationRecord(NbnsRecord rec, int idx, int tranId) {

		setTransactionId(tranId);
		setOpcodeBits(OPCODE_REGISTRATION);
		setOpcode(0x09);
		setQuestionCount(1);
		setAnswerCount(0);
		setAuthorityCount(0);
		setAdditionalCount(1);

		int pos = appendNameRecord(rec.getName(), rec.getType(), RECORD_SIZE, CLASS_IN);

		// Append the registration record to the packet
		pos = appendCompressedName(pos, HEADER_LENGTH, RECORD_SIZE, CLASS_IN);

		// Append the TTL to the packet
		if ( rec.getTimeToLive() == 0)
			pos = appendInt(pos, 28800);
		else
			pos = appendInt(pos, rec.getTimeToLive());

		// Append the NetBIOS node flags and address to the registration
		int flags = 0;
		if ( rec.isGroup())
			flags = 0x8000;
		pos = appendHeader(pos, flags);
		pos = writeAddress(pos, rec.getAddress(idx));
		setLength(pos);

		return pos;
	}

	/**
	 * Build a NetBIOS name refresh packet
	 * 
	 * @param rec NbnsRecord
	 * @param idx int
	 * @param tranId int
	 * @return int
	 */
	public final int buildRefreshRecord(NbnsRecord rec, int idx, int tranId) {

		setTransactionId(tranId);
		setOpcodeBits(OPCODE_REFRESH);
		setOpcode(0x09);
		setQuestionCount(1);
		setAnswerCount(0);
		setAuthorityCount(0);
		setAdditionalCount(1);

		int pos = appendNameRecord(rec.getName(), rec.getType(), RECORD_SIZE, CLASS_IN);

		// Append the registration record to the packet
		pos = appendCompressedName(pos, HEADER_LENGTH, RECORD_SIZE, CLASS_IN);

		// Append the TTL to the packet
		if ( rec.getTimeToLive() == 0)
			pos = appendInt(pos, 28800);
		else
			pos = appendInt(pos, rec.getTimeToLive());

		// Append the NetBIOS node flags and address to the registration
		int flags = 0;
		if ( rec.isGroup())
			flags = 0x8000;
		pos = appendHeader(pos, flags);
		pos = writeAddress(pos, rec.getAddress(idx));

    setLength(pos);
		return pos;
	}

	/**
	 * Build a NetBIOS name release packet
	 * 
	 * @param rec NbnsRecord
	 * @param idx int
	 * @param tranId int
	 * @return int
	 */
	public final int buildReleaseRecord(NbnsRecord rec, int idx, int tranId)
	{
		setTransactionId(tranId);
		setOpcodeBits(OPCODE_RELEASE);
		setOpcode(0x09);
		setQuestionCount(1);
		setAnswerCount(0);
		setAuthorityCount(0);
		setAdditionalCount(1);

		int pos = appendNameRecord(rec.getName(), rec.getType(), RECORD_SIZE, CLASS_IN);

		// Append the registration record to the packet
		pos = appendCompressedName(pos, HEADER_LENGTH, RECORD_SIZE, CLASS_IN);

		// Append the TTL to the packet
		pos = appendInt(pos, 30000);

		// Append the NetBIOS node flags and address to the registration
		int flags = 0;
		if ( rec.isGroup())
			flags = 0x8000;
		pos = appendHeader(pos, flags);
		pos = writeAddress(pos, rec.getAddress(idx));

    setLength(pos);
		return pos;
	}

	/**
	 * Build a NetBIOS name query packet
	 * 
	 * @param nbrec NbnsRecord
	 * @param tranId int
	 * @param recur boolean
	 * @return int
	 */
	public final int buildQuery(NbnsRecord nbrec, int tranId, boolean recur) {
		setTransactionId(tranId);
		setOpcodeBits(OPCODE_QUERY);
		setOpcode(recur ? FLAG_128 : FLAG_128+1);
		setQuestionCount(1);
		return appendRecord(nbrec, RECORD_SIZE, CLASS_IN);
	}
	
	/**
	 * Build a response packet
	 * 
	 * @param srvRec      NbnsRecord
	 * @param nbname      NbnsRecord
	 * @return int
	 */
	public final int buildResponsePacket(NbnsRecord srvRec, NbnsRecord nbname) {
		m_buffer[0] = (byte) 0x81;
		m_buffer[1] = (byte) 0x0;

		int bufpos = 4;
		byte[] recBuf = nbname.getEncodedBytes();
		System.arraycopy(recBuf, 0, m_buffer, bufpos, recBuf.length);
		bufpos += recBuf.length;

		recBuf = srvRec.getEncodedBytes();
		System.arraycopy(recBuf, 0, m_buffer, bufpos, recBuf.length);
		bufpos += recBuf.length;

    // Set the response length
    setLength(bufpos);

    // Set the packet length as the data length
    int pktLen = bufpos - 4;
    
    ByteUtil.putShort( (short) pktLen, m_buffer, 2);
    return bufpos;
  }
}
