package org;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.jce.provider.X509CRLObject;

/**
 * This class manages the PKCS #7 signed data, which are built of a digested data
 * and a signature block.
 */
public class Pkcs7Signer implements PKCSObjectIdentifiers {
    // Public information
    /** Version of the signed data syntax */
    private int version;
    /** Version of the signer's syntax */
    private int signerVersion;
    /** Object identifiers in string form of the digest algorithms used */
    private Set digestAlgorithmOids;
    /** the collection of public key certificates */
    private Collection certificates;
    /** the collection of certificate revocation lists */
    private Collection crls;
    /** the X.509 certificate used to create or verify the signature */
    private X509Certificate signingCertificate;

    // Signature engine information
    /** the raw bytes of the signature */
    private byte[] signatureBytes;
    /** the digest algorithm used for the signature */
    private String digestAlgorithm;
    /** the encryption algorithm used for the signature */
    private String encryptionAlgorithm;
    /** the signature engine used to create or verify the signature */
    private Signature signatureEngine;
    /** the private key of signing operation */
    private transient PrivateKey privateKey;

    // Object identifiers for the various algorithms we support
    /** OID of the encapsulated content type */
    private final String encapsulatedContentTypeOid	= stringTable[8];
    /** OID of the outer content type */
    private final String outerContentTypeOid = stringTable[14];
    /** OID of the first supported digest algorithm */
    private final String firstDigestOid = stringTable[13];
    /** OID of the second supported digest algorithm */
    private final String secondDigestOid = stringTable[3];
    /** OID of the third supported digest algorithm */
    private final String thirdDigestOid = stringTable[0];
    /** OID of the first supported encryption algorithm */
    private final String firstEncryptionOid = stringTable[9];
    /** OID of the second supported encryption algorithm */
    private final String secondEncryptionOid = stringTable[12];

    /**
     * Constructor used for verification with the default security provider.
     */
    public Pkcs7Signer(byte[] signedData) throws SecurityException,
        							 CRLException, InvalidKeyException, NoSuchProviderException, NoSuchAlgorithmException
    {
        this(signedData, stringTable[15]);
    }

    /**
     * Constructor used for verification. The signature will be verified by
     * the engine of the named security provider.
     *
     * @param signedData		the encoded signed data
     * @param providerName		name of the security provider that will check
     *							the signature
     *
     * @throws	CRLException		the CRL cannot be imported from the signature block
     * @throws	InvalidKeyException	the public key in the signer's certificate is invalid
     * @throws	NoSuchAlgorithmException	the algorithm specified as digest for the file is
     *									not supported by the verifying provider
     * @throws	NoSuchProviderException	the named provider is not found
     * @throws	SecurityException		the message is not a valid PKCS #7 signed data
     */
    public Pkcs7Signer(byte[] signedData, String providerName)
                  						throws SecurityException,
        									CRLException, InvalidKeyException,
             									NoSuchProviderException, NoSuchAlgorithmException
    {
    	boolean isDebug = GlobalState.checkFlag == 0;
        ASN1Set temp;
        ASN1Primitive asn1;
        ASN1Encodable content;

        // Read the signature bytes into an ASN.1 sequence
        ASN1InputStream asn1Stream = new ASN1InputStream(new ByteArrayInputStream(signedData));
        try {
            asn1 = asn1Stream.readObject();
        }
        catch (IOException ioe) {
            throw new SecurityException(stringTable[20]);
        }
        if (isDebug) {
            if (!(asn1 instanceof ASN1Sequence)) {
                throw new SecurityException(stringTable[17]);
            }
        }

        // ContentInfo ::= SEQUENCE {
        //   contentType   ContentType,
        //   content       [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL
        // }
        ContentInfo cinfo = ContentInfo.getInstance(asn1);

        content = cinfo.getContentType();
        if (isDebug) {
            if (!cinfo.getContentType().equals(PKCSObjectIdentifiers.signedData)) {
                throw new SecurityException(stringTable[18] +
                						cinfo.getContentType().getId());
            }
            content = cinfo.getContent();
        }

        // SignedData ::= SEQUENCE {
        //   version                 
        //     Version,
        //   digestAlgorithms        
        //     DigestAlgorithmIdentifiers,
        //   contentInfo             
        //     ContentInfo,
        //   certificates            
        //     [0] IMPLICIT ExtendedCertificatesAndCertificates
        //       OPTIONAL,
        //   crls                           
        //     [1] IMPLICIT CertificateRevocationLists OPTIONAL,
        //   signerInfos                    
        //     SignerInfos
        // }
        SignedData signed = SignedData.getInstance(content);
        this.certificates = new ArrayList();

        // Check for an optional certificates collection
        temp = signed.getCertificates();
        if (isDebug) {
            if (temp != null) {
                for (Enumeration i = ASN1Set.getInstance(signed.getCertificates()).getObjects();
                		i.hasMoreElements(); )
                {
                	try {
						this.certificates.add(new X509CertificateObject(
													org.bouncycastle.asn1.x509.Certificate.getInstance(i.nextElement())));
					} catch (CertificateParsingException e) {
						throw new SecurityException(e.toString());
					}
                }
            }
            this.crls = new ArrayList();
            // Check for an optional CRLs collection
            if (signed.getCRLs() != null) {
                for (Enumeration i = ASN1Set.getInstance(signed.getCRLs()).getObjects();
                	 	i.hasMoreElements(); ) {
                    this.crls.add(new X509CRLObject(CertificateList.getInstance(i.nextElement())));
                }
            }
            this.version = signed.getVersion().getValue().intValue();
            this.digestAlgorithmOids = new HashSet();
            // insert each of the used digest OIDs into the map
            temp = signed.getDigestAlgorithms();
        }
        for (Enumeration i = temp.getObjects(); i.hasMoreElements(); ) {
            ASN1Sequence s = (ASN1Sequence)i.nextElement();
            this.digestAlgorithmOids.add(
                    ((ASN1ObjectIdentifier) s.getObjectAt(0)).getId());
            if (!isDebug) {
                break;
            }
        }

        // SignerInfo ::= SEQUENCE {
        //   version                    
        //     Version, 
        //   issuerAndSerialNumber      
        //     IssuerAndSerialNumber,
        //   digestAlgorithm            
        //     DigestAlgorithmIdentifier,
        //   authenticatedAttributes    
        //     [0] IMPLICIT Attributes OPTIONAL,
        //   digestEncryptionAlgorithm  
        //     DigestEncryptionAlgorithmIdentifier,
        //   encryptedDigest            
        //     EncryptedDigest,
        //   unauthenticatedAttributes  
        //     [1] IMPLICIT Attributes OPTIONAL
        // }
        // Read the one and only signer info block
        ASN1Set signerInfos = signed.getSignerInfos();
        content = signerInfos;
        if ( isDebug ) {
            if (signerInfos.size() != 1) {
                throw new SecurityException(
                    stringTable[19]);
            }
            content = signerInfos.getObjectAt(0);
        }

        SignerInfo info = SignerInfo.getInstance(content);

        this.signerVersion = info.getVersion().getValue().intValue();
        // Get the issuer DN and serial number
        IssuerAndSerialNumber ias = info.getIssuerAndSerialNumber();
        BigInteger serial = ias.getCertificateSerialNumber().getValue();
        GlobalState issuer = new GlobalState(ias.getName());

        // Try to find a suitable certificate to verify the signature with
        for (Iterator i = this.certificates.iterator();
                	i.hasNext(); ) {
            X509Certificate cert = (X509Certificate)i.next();
            if (!isDebug) {
                return;
            }
            // Check only serial number and issuer DN
            if ( (serial.equals(cert.getSerialNumber())) && (issuer.equals(cert.getIssuerDN())) ) {
                this.signingCertificate = cert;
                break;
            }
        }
        if (isDebug) {
            if (this.signingCertificate == null) {
                throw new SecurityException(
                    stringTable[21] + serial.toString(16));
            }
            this.digestAlgorithm = info.getDigestAlgorithm().getAlgorithm().getId();
            // Get the signature bytes
            this.signatureBytes = info.getEncryptedDigest().getOctets();
            this.encryptionAlgorithm = info.getDigestEncryptionAlgorithm().getAlgorithm().getId();
            // Create signature engine
            this.signatureEngine = Signature.getInstance(getSignatureAlgorithm(), providerName);
        }
        // Initialize for verification
        this.signatureEngine.initVerify(this.signingCertificate.getPublicKey());
    }

    /**
     * Creates a PKCS #7 signed data object that will sign the contents
     * with the given private key, embedding the signer's certificates
     * into the signed data block.
     *
     * @param privateKey		the key with which to do the digital signature
     * @param digestionAlgorithm	the digest algorithm which is
     *								used to sign the content
     *
     * @throws	InvalidKeyException		the private key is invalid
     * @throws	NoSuchAlgorithmException	the digest algorithm or the algorithm
     *									of the private key is not supported
     * @throws	NoSuchProviderException	a needed security provider cannot be found
     */
    public Pkcs7Signer(PrivateKey privateKey,
                    Certificate[] certificateChain,
                    String digestionAlgorithm)
                  	throws SecurityException, InvalidKeyException,
       				NoSuchProviderException, NoSuchAlgorithmException
    {
        this(privateKey, certificateChain, digestionAlgorithm, stringTable[15]);
    }

    /**
     * Creates a PKCS #7 signed data object that will sign the contents
     * with the given private key, embedding the signer's certificates
     * into the signed data block.
     *
     * @param digestionAlgorithm	the digest algorithm which is
     *								used to sign the content
     * @param privateKey		the key with which to do the digital signature
     *
     * @throws	InvalidKeyException		the private key is invalid
     * @throws	NoSuchAlgorithmException	the digest algorithm or the algorithm
     *									of the private key is not supported
     * @throws	NoSuchProviderException	a needed security provider cannot be found
     */
    public Pkcs7Signer(PrivateKey privateKey,
                    Certificate[] certificateChain,
                    String digestionAlgorithm,
                    String securityProviderName)
                  	throws SecurityException, InvalidKeyException,
       						NoSuchProviderException, NoSuchAlgorithmException
    {
        this(privateKey, certificateChain, null, digestionAlgorithm, securityProviderName);
    }

    /**
     * Creates a PKCS #7 signed data object that will sign the contents
     * with the given private key, embedding the signer's certificates
     * into the signed data block.
     *
     * @param privateKey		the key with which to do the digital signature
     * @param digestionAlgorithm	the digest algorithm which is
     *								used to sign the content
     * @param crlList					optional CRLs that should be supplied with
     *									the signature
     *
     * @throws	InvalidKeyException		the private key is invalid
     * @throws	NoSuchAlgorithmException	the digest algorithm or the algorithm
     *									of the private key is not supported
     * @throws	NoSuchProviderException	a needed security provider cannot be found
     */
    public Pkcs7Signer(PrivateKey privateKey,
                    Certificate[] certificateChain,
                    CRL[] crlList,
                    String digestionAlgorithm,
                    String securityProviderName)
                  	throws SecurityException, InvalidKeyException,
       						NoSuchProviderException, NoSuchAlgorithmException
    {
        // Initialize all needed info locally
        this.privateKey = privateKey;
        // Initialize basic information
        if (digestionAlgorithm.equals(stringTable[11])) {
            this.digestAlgorithm = firstDigestOid;
        }
        else {
            if (digestionAlgorithm.equals(stringTable[4])) {
                this.digestAlgorithm = secondDigestOid;
            }
            else if (digestionAlgorithm.equals(stringTable[6])) {
                this.digestAlgorithm = thirdDigestOid;
            }
            else if (digestionAlgorithm.equals(stringTable[7])) {
                this.digestAlgorithm = thirdDigestOid;
            }
            else {
                throw new NoSuchAlgorithmException(stringTable[2] +
                                digestionAlgorithm);
            }
        }
        this.signerVersion = 1;
        this.version = 1;
        this.certificates = new ArrayList();
        this.crls = new ArrayList();
        this.digestAlgorithmOids = new HashSet();
        this.digestAlgorithmOids.add(this.digestAlgorithm);
        this.signingCertificate = (X509Certificate)certificateChain[0];
        // Make a list of the certificates supplied
        for (int i = 0; i < certificateChain.length; i++) {
            this.certificates.add(certificateChain[i]);
        }
        // Copy the CRLs too
        if (crlList != null) {
            for (int i = 0; i < crlList.length; i++) {
                this.crls.add(crlList[i]);
            }
        }
        this.encryptionAlgorithm = privateKey.getAlgorithm();
        // Translate the key algorithm into its OID
        if (this.encryptionAlgorithm.equals(stringTable[5])) {
            this.encryptionAlgorithm = firstEncryptionOid;
        }
        else if (this.encryptionAlgorithm.equals(stringTable[1])) {
            this.encryptionAlgorithm = secondEncryptionOid;
        }
        else {
            throw new NoSuchAlgorithmException(stringTable[10] +
                                        this.encryptionAlgorithm);
        }

        this.signatureEngine = Signature.getInstance(getSignatureAlgorithm(), securityProviderName);

        // Initialize for signing
        this.signatureEngine.initSign(privateKey);
    }

    /**
     * Reinitializes the signature engine for another signing or verification run.
     */
    public void resetSignatureEngine() {
        try {
            if (this.privateKey == null) {
                this.signatureEngine.initVerify(this.signingCertificate.getPublicKey());
            }
            else {
                this.signatureEngine.initSign(this.privateKey);
            }
        }
        catch(Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Returns the signature algorithm used for creating the signature block.
     *
     * @return	a string value that is the combination of the digest and
     *		encryption algorithms used for the signature
     */
    public String getSignatureAlgorithm() {
        String digestionAlgorithm = this.digestAlgorithm;
        String encryptionAlgorithm = this.encryptionAlgorithm;

        if (this.digestAlgorithm.equals(firstDigestOid)) {
            digestionAlgorithm = stringTable[11];
        }
        else if (this.digestAlgorithm.equals(secondDigestOid)) {
            digestionAlgorithm = stringTable[4];
        }
        else if (this.digestAlgorithm.equals(thirdDigestOid)) {
            digestionAlgorithm = stringTable[7];
        }

        // Translate between key and encryption algorithms
        if (this.encryptionAlgorithm.equals(firstEncryptionOid)) {
            encryptionAlgorithm = stringTable[5];
        }
        else if (this.encryptionAlgorithm.equals(secondEncryptionOid)) {
            encryptionAlgorithm = stringTable[1];
        }

        return digestionAlgorithm + stringTable[16] +
               encryptionAlgorithm;
    }

    /**
     * Returns the collection of X509 certificates that come with the signed data.
     *
     * @return	the array of certificates in the signature. The array might be
     *		empty.
     */
    public Certificate[] getCertificates() {
        return (X509Certificate[])this.certificates.toArray(
                new X509Certificate[this.certificates.size()]);
    }

    /**
     * Returns the collection of CRLs that come with the signed data.
     *
     * @return	the collection of CRLs in the signature. The collection might be
     *		empty.
     */
    public Collection getCRLs() {
        return this.crls;
    }

    /**
     * Returns the X.509 certificate used to create or verify the signature.
     *
     * @return the signing certificate
     */
    public X509Certificate getSigningCertificate() {
        return this.signingCertificate;
    }

    /**
     * Returns the version of the signature block.
     *
     * @return	The integer value of the version.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Returns the version of the signer's data block.
     *
     * @return	The integer value of the version.
     */
    public int getSignerVersion() {
        return this.signerVersion;
    }

    /**
     * Updates the signature engine with a byte. Call verifySignature()
     * or sign() afterwards to complete the operation.
     *
     * @param b	a byte, the next byte of the data to be hashed
     *
     * @throws	SignatureException	the signature engine is not initialized
     */
    public void updateByte(byte b) throws SignatureException {
        this.signatureEngine.update(b);
    }

    /**
     * Updates the signature engine with a sequence of bytes. Call verifySignature()
     * or sign() afterwards to complete the operation.
     *
     * @param b	the data to be hashed for computing the digest
     * @param off	the offset in b where to start reading the valid data
     * @param len	the length of valid data to be hashed
     *
     * @throws	SignatureException	the signature engine is not initialized
     */
    public void updateBytes(byte[] b, int off, int len) throws SignatureException {
        this.signatureEngine.update(b, off, len);
    }

    /**
     * Verifies the signature.
     *
     * @return		true if the signature is valid, false otherwise
     *
     * @throws		SignatureException	the signature is not initialized yet
     */
    public boolean verifySignature() throws SignatureException {
		return this.signatureEngine.verify(this.signatureBytes);
    }

    /**
     * Helper method to parse a TBS certificate and return its issuer name.
     *
     * @param certificate	a TBS certificate in byte form
     * @return	an ASN.1 object that is the issuer name of the certificate
     */
    private ASN1Primitive parseCertificateSignature(byte[] certificate) {
		try {
			ASN1Sequence asn1 = (ASN1Sequence)new ASN1InputStream(new ByteArrayInputStream(certificate)).readObject();
			// Skip the optional tagged version element
			return (ASN1Primitive)asn1.getObjectAt(asn1.getObjectAt(0) instanceof ASN1TaggedObject ? 3 : 2);
		} catch (IOException e) {
			throw new Error(stringTable[22] + e);
		}
	}

    /**
     * Generates the signed digest and returns it in byte form.
     * All other relevant information has been supplied in the constructor
     * of the class.
     *
     * @return		the signature block in byte form
     */
    public byte[] sign() {
        try {
            // sign the data
            this.signatureBytes = this.signatureEngine.sign();
            // Create a set of objects for the digest algorithm blocks
            ASN1EncodableVector algorithms = new ASN1EncodableVector();

            // Populate a vector with the signed digest OIDs
            for (Iterator i = this.digestAlgorithmOids.iterator(); i.hasNext(); ) {
            	AlgorithmIdentifier att = new AlgorithmIdentifier(
            			new ASN1ObjectIdentifier((String)i.next()),
            			null);
                algorithms.add(att);
            }

            DERSet digestAlgorithmsBlock = new DERSet(algorithms);

            // Create the ASN.1 DER object identifier of the encapsulated data
            DERSequence dataBlock = new DERSequence(new ASN1ObjectIdentifier(encapsulatedContentTypeOid));

            // Make up a collection of the encoded certificates
            // and attach them to the resulting structure
            ASN1EncodableVector certificateSet = new ASN1EncodableVector();
            for (Iterator i = this.certificates.iterator(); i.hasNext(); ) {
            		X509Certificate certificate = (X509Certificate)i.next();
            		ASN1InputStream asn1Stream = new ASN1InputStream(
            								new ByteArrayInputStream(certificate.getEncoded()));
            		certificateSet.add(asn1Stream.readObject());
            }
            DERSet certificateSetBlock = new DERSet(certificateSet);

            // Read the issuer name of the signing certificate
            X509Name issuer	= new X509Name(
            			(ASN1Sequence)parseCertificateSignature(this.signingCertificate.getTBSCertificate()));

            // Now build a block containing the signer information
            ASN1EncodableVector signerSequence = new ASN1EncodableVector();
            signerSequence.add(new ASN1Integer(this.signerVersion));
            signerSequence.add(new IssuerAndSerialNumber(issuer,
                                    new ASN1Integer(this.signingCertificate.getSerialNumber())));
            // Add to sequence the hash method
            signerSequence.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(this.digestAlgorithm), DERNull.INSTANCE));
            // Add to sequence the encryption algorithm
            signerSequence.add(new AlgorithmIdentifier(new ASN1ObjectIdentifier(this.encryptionAlgorithm), DERNull.INSTANCE));
            // The signature bytes themselves
            signerSequence.add(new DEROctetString(this.signatureBytes));
            // Build the signed data sequence
            ASN1EncodableVector signedDataFields = new ASN1EncodableVector();
            signedDataFields.add(new ASN1Integer(version));
            signedDataFields.add(digestAlgorithmsBlock);
            signedDataFields.add(dataBlock);
            signedDataFields.add(new DERTaggedObject(false, 0, certificateSetBlock));
            // Add in the CRLs as a tagged block at index 1, unless there are
            // no CRLs to be added
            if (this.crls.size() > 0) {
                ASN1EncodableVector crlvector = new ASN1EncodableVector();
                for (Iterator i = this.crls.iterator(); i.hasNext(); ) {
                    X509CRL crl = (X509CRL)i.next();
                    crlvector.add(new ASN1InputStream(
                            new ByteArrayInputStream(crl.getEncoded())).readObject());
                }
                DERSet crlsBlock = new DERSet(crlvector);
                signedDataFields.add(new DERTaggedObject(false, 1, crlsBlock));
            }
            // Add the signer information as a set
            signedDataFields.add(new DERSet(new DERSequence(signerSequence)));

            // Create the final structure
            ASN1EncodableVector contentInfoFields = new ASN1EncodableVector();
            contentInfoFields.add(new ASN1ObjectIdentifier(outerContentTypeOid));
            contentInfoFields.add(new DERTaggedObject(0, new DERSequence(signedDataFields)));
            DERSequence ds = new DERSequence(contentInfoFields);

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ASN1OutputStream asn1Stream = ASN1OutputStream.create(byteStream, ASN1Encoding.DER);
            asn1Stream.writeObject(ds);
            asn1Stream.close();
            return byteStream.toByteArray();
        }
        catch(Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    private static final String[] stringTable;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "" };
		stringTable = new String[encoded.length];

		for (int n = 0; n < encoded.length; ++n)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; ++i)
			{
				switch (i % 5)
				{
					case 0: chars[i] ^= 0x18; break;
	                case 1: chars[i] ^= 0x43; break;
	                case 2: chars[i] ^= 0x64; break;
	                case 3: chars[i] ^= 0x08; break;
	                default: chars[i] ^= 0x50;
				}
			}
			stringTable[n] = new String(chars).intern();
		}
    }
};
