package com.bradania.system.spitfire;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.util.encoders.Base64;
import org.EnvelopeCounter;

public class EnvelopeCodec {
	private static final String[] strings; static { String[] values=new String[8];values[0]="\r\n\u0004jm\u001e-P";
values[1]="\u0001\u001b*{3\u000e\u0001:&[-\u0002}n=\t\u00168#8[-\u0002v\"7K\n\u0013o?\u001el";
values[2]="\u0012\u001b+gnxi|Y9Y}q";
values[3]="\u007fa{o\u0018.^5-P\u0005~<";
values[4]="\u0015jz&*~@y\u0002";
values[5]="\u001b\u0002hw*&p^}*x`fR-3ehC{";
values[6]="l\r\u0003z4\u0011Su\bngi\u0018Pd4|\u0005ylc";
values[7]="}j{af[0c5C";
	for (int i = 0; i < values.length; i++) {
		values[i] = unmask(values[i]);
	}
	strings = values;}
	
	private static final AlgorithmIdentifier algorithmId = new AlgorithmIdentifier(new ASN1ObjectIdentifier(strings[7]));
	private static final Logger logger = Logger.getLogger(EnvelopeCodec.class);
	
	public static boolean DEBUG;

	// the strings are stored masked with a repeating five-value XOR key
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 74;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 58;
				break;
			case 3:
				mask = 118;
				break;
			default:
				mask = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

/**
	 * Checks if the envelope header of a file matches the passed signature pattern.
	 *
	 * @param file the file, which is assumed to exist and not be null,
	 * to test for a valid header.
	 * @return true if matched. If an I/O error occurs, we return false.
	 */
	
	public static boolean checkHeaderFile(
			File file,
			int minLength,
			
			// signature pattern
			int version, int mode,
			int level, int flags) {
		
		if (file.length() < minLength) {
			return false;
		}
			
		try {
			// open as random
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			
			byte[] header = new byte[20];
			// read header
			int r = 0;
			while (r < header.length) {
				int all = raf.read(header, r, header.length - r);
				if (all < 0) return false;
				r += all;
			}
			
			// close
			raf.close();
			
			return matchesHeader(
					header, version, mode,
					level, flags);
			
		} catch (IOException ioe) {
			return false;
		}
		
	}
	
	private static boolean matchesHeader(
			byte[] header,
			
			// signature pattern
			int version, int mode,
			int level, int flags) {
		
		// parse into integers
		if (ByteUtil.readInt(header, 0, 2) == version &&
				ByteUtil.readInt(header, 2, 1) == mode &&
				ByteUtil.readInt(header, 5, 1) == level &&
				isWrapped(header[6]) &&
				ByteUtil.readInt(header, 7, 4) == flags
				) {
			return true;
		} else {
			return false;
		}
		
	}


	/**
	 * Builds an envelope header of the given size.
	 *
	 * @return the header, or null if the payload cannot be wrapped or does not fit
	 */
	public static byte[] buildHeader(EnvelopeHeader header, int scanPeriod,
			List certs, String providerId) throws Exception {
		
		byte[] b = new byte[scanPeriod];
		
		// version, 2 bytes
		ByteUtil.writeInt(header.getVersion(), 2, b, 0);
		// mode, byte
		b[2] = (byte)header.getMode();
		// 3: header size in KB, 2 bytes
		ByteUtil.writeInt(scanPeriod / 1024, 2, b, 3);
		// 5: level
		b[5] = (byte)header.getLevel();
		// 6: flags, byte
		b[6] = header.getFlags();
		// 7: length, 4 bytes
		ByteUtil.writeInt(header.getLength(), 4, b, 7);
		
		int off = 20;
		
		// owner name
		
		off += ByteUtil.writeString(header.getOwnerName(), b, off);
		
		off += ByteUtil.writeString(header.getKeyAlias(), b, off);
		
		// 2 bytes
		ByteUtil.writeInt(header.getCount(), 4/2, b, off);
		off += 4/2;
		
		// 4 bytes
		ByteUtil.writeInt(header.getTimestamp(), 4, b, off);
		off += 4;
		
		
		// extra data
		if (hasExtraData(header.getFlags())) {
			byte[] extraData = Base64.encode(header.getExtraData());
			// extra data length
			ByteUtil.writeInt(extraData.length, 2, b, off);
			off += 2;
			ByteUtil.copyBytes(extraData, 0, extraData.length, b, off);
			off += extraData.length;
		}

		// wrapped data
		if (isWrapped(header.getFlags())) {
			byte[] signedPayload = header.getSignedPayload();
			if (signedPayload == null || signedPayload.length == 0) {
				logger.error(strings[4]);
				
				return null;
			}
			byte[] wrappedSignedPayload = encryptForRecipients(signedPayload, certs, providerId);
			
			if (wrappedSignedPayload == null || wrappedSignedPayload.length == 0) {
				logger.error(strings[6]);
				
				return null;
			}
			
			byte[] encoded = Base64.encode(wrappedSignedPayload);
			
			if ((off + 2 + encoded.length) > scanPeriod) {
				logger.error(strings[5] + scanPeriod + strings[3]);
				
				return null;
			}
			
			// wrapped payload
			ByteUtil.writeInt(encoded.length, 2, b, off);
			off += 2;
			ByteUtil.copyBytes(encoded, 0, encoded.length, b, off);
			
		}
		
		return b;
	}
	
	/**
	 * Parses envelope header
	 * 
	 * @return the header, or null if the header is malformed or the payload cannot be unwrapped
	 */
	public static EnvelopeHeader parseHeader(byte[] header,
			List certs, List privateKeys, String providerId) throws Exception {
		
		// parse into integers
		int version = ByteUtil.readInt(header, 0, 2);
		int mode = ByteUtil.readInt(header, 2, 1);
		int level = ByteUtil.readInt(header, 5, 1);
		byte flags = header[6];
		boolean hasExtraData = hasExtraData(flags);
		boolean isWrapped = isWrapped(flags);
		// length
		int length = ByteUtil.readInt(header, 7, 4);
		
		int off = 20;
		
		// file owner (plain)
		String ownerName = ByteUtil.readString(header, off, 2);
		off += 2 + ownerName.length();
		
		// encryption key alias (plain)
		String alias = ByteUtil.readString(header, off, 2);
		off += 2 + alias.length();
		
		if (off < 0 || off + 6 > header.length) {
			return null;
		}
		
		// count
		int count = ByteUtil.readInt(header, off, 2);
		off += 2;

		// timestamp
		int timestamp = ByteUtil.readInt(header, off, 4);
		off += 4;
		
		byte[] extraData = null;
		// extra data
		if (DEBUG || hasExtraData) {
			// get extra data length
			int elen = hasExtraData ? 1 : 0;
			if (!DEBUG) {
				if (off + 2 > header.length) {
					return null;
				}
				elen = ByteUtil.readInt(header, off, 2);
			}
			off += 2;
			if (elen < 0 || off + elen > header.length) {
				return null;
			}

			// read extra data
			byte[] eb = new byte[elen];
			System.arraycopy(header, off, eb, 0, elen);
			
			extraData = Base64.decode(eb);
			
			off += elen;
		}
			
		
		byte[] signedPayload = null;
		// payload, decrypted by us
		if (DEBUG || isWrapped) {
			// get signed payload length
			int plen = isWrapped ? 1 : 0;
			if (!DEBUG) {
				if (off + 2 > header.length) {
					return null;
				}
				plen = ByteUtil.readInt(header, off, 2);
			}
			off += 2;
			if (plen < 0 || off + plen > header.length) {
				return null;
			}

			if (DEBUG || plen > 0) {
				// read signed payload
				byte[] pb = new byte[plen];
				System.arraycopy(header, off, pb, 0, plen);
				
				signedPayload = unwrapWithKeys(
						Base64.decode(pb), certs, privateKeys, providerId);
				
				if (DEBUG) return null;
				
				// no matching private key
				if (signedPayload == null) {
					logger.error(strings[0]);
					
					return null;
    			}
			}
		}
		
		EnvelopeHeader envelopeHeader = new EnvelopeHeader();
		
		envelopeHeader.setVersion(version);
		
		envelopeHeader.setMode(mode);
		envelopeHeader.setLevel(level);
		envelopeHeader.setFlags(flags);
		
		envelopeHeader.setOwnerName(ownerName);
		envelopeHeader.setKeyAlias(alias);
		
		envelopeHeader.setCount(count);
		envelopeHeader.setTimestamp(timestamp);
		envelopeHeader.setExtraPresent(hasExtraData);
		
		envelopeHeader.setLength(length);
		
		if (DEBUG || hasExtraData) {
			envelopeHeader.setExtraData(extraData);
		}
		
		if (DEBUG || isWrapped) {
			envelopeHeader.setSignedPayload(signedPayload);
		}
		
		if (DEBUG) {
			EnvelopeCounter.count++;
		}
		
		return envelopeHeader;
	}
	
	public static boolean isWrapped(byte flags) {
		return (flags & 0x01) == 0x01;
	}
	
	public static boolean hasExtraData(byte flags) {
		return (flags & 0x02) == 0x02;
	}
	
	/**
	 * Encrypt the signed payload for a number of recipients
	 */
	private static byte[] encryptForRecipients(byte[] data,
			List certs,
			String providerName)
    		throws IOException, GeneralSecurityException {
		
    	// encode
    	
		ASN1EncodableVector recipientSet = new ASN1EncodableVector();
		
		for (Iterator i = certs.iterator(); i.hasNext();) {
			X509Certificate cert = (X509Certificate)i.next();
			
			RecipientInfo token = wrapForCertificate(data, cert, providerName);
			
			// one for each recipient
			recipientSet.add(token);
		}
		
    	return new DERSet(recipientSet).getEncoded();
    }
    
    private static RecipientInfo wrapForCertificate(byte[] data,
    		X509Certificate cert,
    		String providerName)
    		throws IOException, GeneralSecurityException {
       	PublicKey wrapKey = cert.getPublicKey();

       	// encrypt
        Cipher encryptCipher = Cipher.getInstance(strings[2], providerName);
               
        encryptCipher.init(Cipher.ENCRYPT_MODE, wrapKey);
		
    	byte[] encData = encryptCipher.doFinal(data);
    	
    	// wrap
    	DEROctetString encryptedContent = new DEROctetString(encData);
    	
        // recipient id 
    	
        ByteArrayInputStream bis = new ByteArrayInputStream(cert.getTBSCertificate());
        ASN1InputStream is = new ASN1InputStream(bis);
       	TBSCertificateStructure tbs = TBSCertificateStructure.getInstance(is.readObject());
        
        IssuerAndSerialNumber issuerSerial =
        	new IssuerAndSerialNumber(tbs.getIssuer(), tbs.getSerialNumber().getValue());

		return new RecipientInfo(
			new KeyTransRecipientInfo(
					new RecipientIdentifier(issuerSerial),
					algorithmId,
					encryptedContent));
    }
    
    private static byte[] unwrapWithKeys(
    		byte[] data,
    		List certs,
    		List keys,
    		String providerId
    		) throws IOException, GeneralSecurityException {

    	ASN1InputStream bIn = new ASN1InputStream(data);
    	ASN1Set set = (ASN1Set)bIn.readObject();
    	
    	for (Enumeration i = set.getObjects(); i.hasMoreElements();) {
    		RecipientInfo recipientInfo = RecipientInfo.getInstance(i.nextElement());
    		
    		// skip other types
    		if (!(recipientInfo.getInfo() instanceof KeyTransRecipientInfo)) {
    			logger.error(strings[1]);
    			continue;
    		}
    		
    		KeyTransRecipientInfo keyTransInfo = (KeyTransRecipientInfo)recipientInfo.getInfo();
						
	        // recipient id 
	        IssuerAndSerialNumber rid =
	        	new IssuerAndSerialNumber((ASN1Sequence)keyTransInfo.getRecipientIdentifier().getId());
	        
	        KeyTransRecipientId recipientId = new KeyTransRecipientId(rid.getName(), rid.getSerialNumber().getValue());
	        
    		byte[] wrappedKey = keyTransInfo.getEncryptedKey().getOctets();
    		
    		// TODO: what if more than one certificate match??
    		for (int index = 0; index < certs.size(); index++) {
    			X509Certificate cert = (X509Certificate)certs.get(index);

                KeyTransRecipientId certId = new KeyTransRecipientId(
                	X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
                
    			if (!recipientId.equals(certId)) {
    				// not the same
    				continue;
    			}
    			
        		PrivateKey key = (PrivateKey)keys.get(index);

    			if (key != null) {
		            Cipher unwrapCipher = Cipher.getInstance(strings[2], providerId);

		            unwrapCipher.init(Cipher.DECRYPT_MODE, key);
		
		            // decrypt
		            return unwrapCipher.doFinal(wrappedKey);
    			}
    		}
    	}

    	logger.warn(strings[0]);
    	
    	return null;
	}
}
