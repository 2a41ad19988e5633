package com.drabedor;

/**
 * Content Request Class
 *
 *
 */
public class ContentRequest extends BaseRequest {

	/**
	 * Class constructor
	 *
	 * @param sess   AdminSession
	 * @param hdr RecordHeader
	 * @param capId int
	 * @param paramBlock String
	 * @param nativeSize int
	 * @param secondarySize int
	 */
	public ContentRequest(AdminSession sess, RecordHeader hdr, int capId,
			String paramBlock, int nativeSize, int secondarySize) {
		super(sess, hdr, capId, paramBlock, nativeSize, secondarySize);
	}

	/**
	 * Return the reply data, always null for this request
	 *
	 * @return EncodedMessage
	 * @exception java.io.IOException I/O error
	 * @exception SmbException
	 */
	public final EncodedMessage receive() throws java.io.IOException,
			SmbException {

		// Return a null reply

		return null;
	}
}
