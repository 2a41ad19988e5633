package com.dranevik;

import java.awt.SystemTray;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import com.bradania.system.spitfire.util.ProcessExecutor;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.x509.X509V1CertificateGenerator;

import javax.swing.filechooser.FileSystemView;

@SuppressWarnings("all")
public abstract class SystemUtils {
	static Logger log = Logger.getLogger(SystemUtils.class);	
	private static final String[] strings;
	static {
		final String[] sarr = new String[33];
		 String[] strs = sarr;
		 int strindex = 0;
		int state = -1;
		 String str = "";
		main: while (true) {
			switch (state) {
			default:
				strs[strindex] = str;
				strs = sarr;
				strindex = 1;
				str = "";
				state = 0;
				continue main;
			case 0:
				strs[strindex] = str;
				strs = sarr;
				strindex = 2;
				str = "";
				state = 1;
				continue main;
			case 1:
				strs[strindex] = str;
				strs = sarr;
				strindex = 3;
				str = "";
				state = 2;
				continue main;
			case 2:
				strs[strindex] = str;
				strs = sarr;
				strindex = 4;
				str = "";
				state = 3;
				continue main;
			case 3:
				strs[strindex] = str;
				strs = sarr;
				strindex = 5;
				str = "";
				state = 4;
				continue main;
			case 4:
				strs[strindex] = str;
				strs = sarr;
				strindex = 6;
				str = "";
				state = 5;
				continue main;
			case 5:
				strs[strindex] = str;
				strs = sarr;
				strindex = 7;
				str = "";
				state = 6;
				continue main;
			case 6:
				strs[strindex] = str;
				strs = sarr;
				strindex = 8;
				str = "";
				state = 7;
				continue main;
			case 7:
				strs[strindex] = str;
				strs = sarr;
				strindex = 9;
				str = "";
				state = 8;
				continue main;
			case 8:
				strs[strindex] = str;
				strs = sarr;
				strindex = 10;
				str = "";
				state = 9;
				continue main;
			case 9:
				strs[strindex] = str;
				strs = sarr;
				strindex = 11;
				str = "";
				state = 10;
				continue main;
			case 10:
				strs[strindex] = str;
				strs = sarr;
				strindex = 12;
				str = "";
				state = 11;
				continue main;
			case 11:
				strs[strindex] = str;
				strs = sarr;
				strindex = 13;
				str = "";
				state = 12;
				continue main;
			case 12:
				strs[strindex] = str;
				strs = sarr;
				strindex = 14;
				str = "";
				state = 13;
				continue main;
			case 13:
				strs[strindex] = str;
				strs = sarr;
				strindex = 15;
				str = "";
				state = 14;
				continue main;
			case 14:
				strs[strindex] = str;
				strs = sarr;
				strindex = 16;
				str = "";
				state = 15;
				continue main;
			case 15:
				strs[strindex] = str;
				strs = sarr;
				strindex = 17;
				str = "";
				state = 16;
				continue main;
			case 16:
				strs[strindex] = str;
				strs = sarr;
				strindex = 18;
				str = "";
				state = 17;
				continue main;
			case 17:
				strs[strindex] = str;
				strs = sarr;
				strindex = 19;
				str = "";
				state = 18;
				continue main;
			case 18:
				strs[strindex] = str;
				strs = sarr;
				strindex = 20;
				str = "";
				state = 19;
				continue main;
			case 19:
				strs[strindex] = str;
				strs = sarr;
				strindex = 21;
				str = "";
				state = 20;
				continue main;
			case 20:
				strs[strindex] = str;
				strs = sarr;
				strindex = 22;
				str = "";
				state = 21;
				continue main;
			case 21:
				strs[strindex] = str;
				strs = sarr;
				strindex = 23;
				str = "";
				state = 22;
				continue main;
			case 22:
				strs[strindex] = str;
				strs = sarr;
				strindex = 24;
				str = "";
				state = 23;
				continue main;
			case 23:
				strs[strindex] = str;
				strs = sarr;
				strindex = 25;
				str = "";
				state = 24;
				continue main;
			case 24:
				strs[strindex] = str;
				strs = sarr;
				strindex = 26;
				str = "";
				state = 25;
				continue main;
			case 25:
				strs[strindex] = str;
				strs = sarr;
				strindex = 27;
				str = "";
				state = 26;
				continue main;
			case 26:
				strs[strindex] = str;
				strs = sarr;
				strindex = 28;
				str = "";
				state = 27;
				continue main;
			case 27:
				strs[strindex] = str;
				strs = sarr;
				strindex = 29;
				str = "";
				state = 28;
				continue main;
			case 28:
				strs[strindex] = str;
				strs = sarr;
				strindex = 30;
				str = "";
				state = 29;
				continue main;
			case 29:
				strs[strindex] = str;
				strs = sarr;
				strindex = 31;
				str = "";
				state = 30;
				continue main;
			case 30:
				strs[strindex] = str;
				strs = sarr;
				strindex = 32;
				str = "";
				state = 31;
				continue main;
			case 31:
				strs[strindex] = str;
				strings = sarr;
				break main;
			}
		}
	}
	public static String formatSize(int pSize) {
		int size = pSize;
		if (size >= (1024 * 1024)){
			String sz = Integer.toString(size / (1024 * 100));
			sz = sz.substring(0, sz.length() - 1) + "" + sz.substring(sz.length() - 1, sz.length() );
			return (sz + strings[8]) ;
		}
		else if (size >= (1024)){
			String sz = Integer.toString(size / 100);
			sz = sz.substring(0, sz.length() - 1) + "" + sz.substring(sz.length() - 1, sz.length() );
			return ((String) (sz + strings[7])) ;
		}
		else {
			return Integer.toString(size) + "";
		}
	}
	public static String randomString(int pLength) {
		char[] c = new char[pLength];
		int LETTERS = 65;
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < c.length; i++) {
			int mode = random.nextInt(3);
			switch (mode) {
				case 0:
					LETTERS = 48;
					LETTERS += random.nextInt(10);
					break;
				case 1:
					LETTERS = 97;
					LETTERS += random.nextInt(26);
					break;
				case 2:
					LETTERS = 65;
					LETTERS += random.nextInt(26);
					break;
			}
			c[i] = (char) LETTERS;
		}
		return new String(c);
	}
	public static boolean isTraySupported() {
		boolean isTraySupported = SystemTray.isSupported();
		return isTraySupported;
	}
	public static String getPlatform() {
		String platform = null;
		if (isPlatformOne()) {
			platform = strings[25];
		}
		else if (isPlatformTwo()) {
			platform = strings[24];
		}
		else if (isPlatformThree()) {
			platform = strings[9];
		}
		return platform;
	}
	public static boolean isPlatformOne() {
		return System.getProperty(strings[10]).toLowerCase().startsWith(strings[25]);
	}
	public static boolean isPlatformTwo() {
		return System.getProperty(strings[10]).toLowerCase().startsWith(strings[24]);
	}
	public static boolean isPlatformThree() {
		return System.getProperty(strings[10]).toLowerCase().startsWith(strings[9]);
	}
	public static boolean tryLaunch(String pString) {
		boolean isLaunchable = false;
		boolean isInterrupted = CommandInterruption.interrupted;
		isLaunchable = isPlatformOne();
		if (isInterrupted == false) {
			if (isLaunchable) {
				try {
					final Class<?> c = Class.forName(strings[27]);
					final Method m = c.getDeclaredMethod(strings[31], new Class[] { String.class });
					m.invoke(null, new Object[] { pString });
					return true;
				}
				catch (Exception e) {
					log.error(strings[29], e);
					return false;
				}
			}
			isLaunchable = isPlatformTwo();
			if (isLaunchable) {
				try {
					return execute(new String[] { strings[30], strings[28], pString }) == 0;
				}
				catch (Exception e) {
					log.error(strings[29], e);
					return false;
				}
			}
		}
		else {
			return isLaunchable;
		}
		// the first registered command that runs decides the result; failing ones are skipped
		int i = 0;
		while (i < CommandRegistry.getInstance().getCommands(strings[26]).size()) {
			try {
				return execute(new String[] { (String) CommandRegistry.getInstance().getCommands(strings[26]).elementAt(i), pString }) == 0;
			}
			catch (Exception e) {
				log.error(strings[29], e);
				i++;
			}
		}
		return false;
	}
	public static boolean runExtendedCommand() {
		boolean cancel = false;
		if (isPlatformTwo()) {
			try {
				execute(new String[] { strings[5], strings[15], strings[0], strings[3], strings[6], strings[12], strings[16], strings[18], System.getProperty(strings[11]) + strings[17]
						+ strings[19] + strings[14], strings[1] });
			}
			catch (Exception e) {
				log.error(strings[13], e);
			}
		}
		else if (isPlatformThree()) {
			;
		}
		return cancel;
	}
	public static boolean runBasicCommand() {
		boolean cancel = false;
		if (isPlatformTwo()) {
			try {
				execute(new String[] { strings[5],  strings[2], strings[0], strings[3], strings[6], strings[1] });
			}
			catch (Exception e) {
				log.error(strings[4], e);
			}
		}
		else if (isPlatformThree()) {
			;
		}
		return cancel;
	}
	public static int execute(String[] pArray) throws IOException, InterruptedException {
		return execute(pArray, null, (StringBuffer) null);
	}
	public static int execute(String[] pArray, StringBuffer pText) throws IOException, InterruptedException {
		return execute(pArray, null, pText);
	}
	public static int execute(String[] pArray, List pText) throws IOException, InterruptedException {
		return execute(pArray, null, pText);
	}
	public static int execute(String[] pArray, String[] pEnv, StringBuffer pText) throws IOException, InterruptedException {
		return ProcessExecutor.executeWithEnv(pArray, pEnv, pText);
	}
	public static int execute(String[] pArray, String[] pEnv, List pText) throws IOException, InterruptedException {
		return ProcessExecutor.executeWithEnv(pArray, pEnv, pText);
	}
	public final static String[] listDriveRoots() {
		Vector<String> v = new Vector<String>();
		v.add(null);
		char[] x = new char[] { '\u0000', ':' };
		for (int i = 90; i >= 65; --i) {
			x[0] = (char) i;
			if (!FileSystemView.getFileSystemView().isFileSystemRoot(new File(new String(x) + ""))) {
				v.add(new String(x));
			}
		}
		return (String[]) v.toArray(new String[] {});
	}
	public final static byte[][] generateKeystore(String pCommonName, byte[] pSeed) throws Exception {
		return generateKeyStoreBundle(strings[23], strings[21], strings[20], "", new char[] {}, 1024, pSeed, strings[22], pCommonName);
	}
	private static final byte[][] generateKeyStoreBundle(String pAlgorithm, String pExt, String pSigAlgorithm, String pPassword, char[] pAlias, int pKeysize, byte[] pSeed, String pSigAlg,
			String pCommonName) throws Exception {
		KeyPair pair = generateKeyPair(pAlgorithm, pSigAlgorithm, pKeysize,pSeed);
		Certificate[] chain = createCertificate(pCommonName, pair, pSigAlg);
		return new byte[][] { storeKeyStore(pExt, pSigAlgorithm, pPassword, pAlias, pair, chain), chain[0].getEncoded() };
	}
	private static final KeyPair generateKeyPair(String pAlgorithm, String pSigAlgorithm, int pKeysize, byte[] pSeed) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance(pAlgorithm, pSigAlgorithm);
		gen.initialize(pKeysize,new SecureRandom(pSeed));
		return gen.generateKeyPair();
	}
	private static final Certificate[] createCertificate(String pCommonName, KeyPair pair, String pSigAlgorithm) throws GeneralSecurityException {
		String email = null;
		String organization = null;
		String organizationUnit = null;
		String locality = null;
		String state = null;
		String country = pCommonName;
		System.currentTimeMillis();
		Date notBefore = null;
		Date notAfter = null;
		X509Name subjectDN = buildX509Name(email, organization, organizationUnit, locality, state, country);
		if (subjectDN == null) {
			throw new GeneralSecurityException(strings[32]);
		}
		if (notBefore == null) {
			notBefore = Calendar.getInstance().getTime();
		}
		if (notAfter == null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(notBefore);
			cal.add(Calendar.DAY_OF_YEAR, 10);
			notAfter = cal.getTime();
		}
		BigInteger serialNumber = new BigInteger("");
		X509V1CertificateGenerator certBuilder = new X509V1CertificateGenerator();
		certBuilder.setIssuerDN(subjectDN);
		certBuilder.setSubjectDN(subjectDN);
		certBuilder.setNotBefore(notBefore);
		certBuilder.setNotAfter(notAfter);
		certBuilder.setSerialNumber(serialNumber);
		certBuilder.setSignatureAlgorithm(pSigAlgorithm);
		certBuilder.setPublicKey(pair.getPublic());
		X509Certificate cert = certBuilder.generate(pair.getPrivate());
		return (new Certificate[] { cert });
	}
	private static final byte[] storeKeyStore(String keystorePass, String pAlias, String pKeystorePass, char[] pKeyPass, KeyPair pair, Certificate[] chain) throws GeneralSecurityException, IOException {
		KeyStore ks = KeyStore.getInstance(keystorePass, pAlias);
		ks.load(null, null);
		if (pair != null) {
			ks.setKeyEntry(pKeystorePass, pair.getPrivate(), pKeyPass, chain);
		}
		else {
			ks.setCertificateEntry(pKeystorePass, chain[0]);
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ks.store(bo, pKeyPass);
		return bo.toByteArray();
	}
	private static final X509Name buildX509Name(String pEmail, String pOrganization, String pUnit, String pLocality, String pState, String pCountry) {
		Vector fields = new Vector();
		Vector<String> fieldValuesList = new Vector<String>();
		if (pEmail != null) {
			fields.add(X509Name.E);
			fieldValuesList.add(pEmail);
		}
		if (pOrganization != null) {
			fields.add(X509Name.O);
			fieldValuesList.add(pOrganization);
		}
		if (pUnit != null) {
			fields.add(X509Name.OU);
			fieldValuesList.add(pUnit);
		}
		if (pLocality != null) {
			fields.add(X509Name.L);
			fieldValuesList.add(pLocality);
		}
		if (pState != null) {
			fields.add(X509Name.ST);
			fieldValuesList.add(pState);
		}
		if (pCountry != null) {
			fields.add(X509Name.CN);
			fieldValuesList.add(pCountry);
		}
		if (fields.size() > 0) {
			return new X509Name(fields, fieldValuesList);
		}
		else {
			return null;
		}
	}
}
