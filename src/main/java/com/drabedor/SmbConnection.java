/*
 * Wraps a channel after negotiation: the constructor takes the security mode and server challenge
 * from the negotiate reply, and openDiskSession then logs in and connects the URL's share. The
 * login reply's user id is carried into the share request, and that reply's tree id, with the
 * channel and dialect, makes the returned DiskSession. When ntlmv2Response builds the password
 * field, it uses the stored challenge. exchange sends each request and receives its reply in the
 * same packet object.
 */
package com.drabedor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.digests.MD4Digest;

/**
 * An open connection to an SMB server: the channel and the negotiated dialect. Logs in and
 * connects a share.
 */
public class SmbConnection {

  private final ConnectionTarget url;
  private final NetworkChannel channel;
  private final int dialect;
  private final boolean encryptPasswords;
  private final byte[] challenge;

  public SmbConnection(ConnectionTarget url, NetworkChannel channel, int dialect, NegotiatePacket negotiate) {
    this.url = url;
    this.channel = channel;
    this.dialect = dialect;
    // security mode and challenge of the negotiate reply, in the NT or the older layout
    encryptPasswords = (negotiate.getBuffer()[39] & 0x02) != 0;
    // For NT dialects the length is an unsigned byte of the reply, otherwise parameter word 11;
    // the bytes are copied from the start of the reply's byte area.
    int challengeLen = DialectTable.isNT(dialect) ? negotiate.getBuffer()[70] & 0xFF : negotiate.getParameter(11);
    challenge = new byte[challengeLen];
    System.arraycopy(negotiate.getBuffer(), negotiate.getByteOffset(), challenge, 0, challengeLen);
  }

  public final int getDialect() {
    return dialect;
  }

  /**
   * Log in with the URL's account (anonymously when it has no user name; with an NTLMv2 response
   * when the server of an NT dialect asks for encrypted passwords, else in plain text) and
   * connect its share.
   */
  public DiskSession openDiskSession() throws IOException, SmbException {
    NetPacket pkt = new NetPacket();
    pkt.setCommand(0x73);
    pkt.setFlags(0x08);
    pkt.setFlags2(0x0041);
    boolean nt = DialectTable.isNT(dialect);
    // NTLMv2 only with an NT dialect, a server asking for encryption and a non-empty user name;
    // otherwise the password's bytes in the platform default charset, empty for an empty password.
    byte[] password = nt && encryptPasswords && url.getUser().length() > 0 ? ntlmv2Response() : url.getPassword().getBytes();
    pkt.setParameterCount(nt ? 13 : 10);
    pkt.setParameter(0, 0xFF);
    pkt.setParameter(1, 0);
    pkt.setParameter(2, NetPacket.DEFAULT_SIZE);
    pkt.setParameter(3, 1);
    pkt.setParameter(4, 0);
    pkt.setParameterInt(5, 0);
    // an NTLMv2 response goes in the Unicode password field, a plain text password in the other
    boolean ntlm = password.length > 0 && nt && encryptPasswords;
    // With no password bytes both lengths are 0; otherwise word 8 is chosen from the dialect and
    // encryption flag alone, not from how the bytes were made.
    pkt.setParameter(7, ntlm ? 0 : password.length);
    pkt.setParameter(8, ntlm ? password.length : 0);
    pkt.setParameterInt(9, 0);
    if (nt)
      pkt.setParameterInt(11, 0);
    pkt.resetBytePointer();
    pkt.packBytes(password);
    pkt.packString(url.getUser(), false);
    pkt.packString(url.getDomain(), false);
    pkt.packString(System.getProperty("os.name"), false);
    pkt.packString("Java", false);
    pkt.setByteCount();
    // After exchange pkt holds the reply, so this is the user id the server assigned.
    exchange(pkt);
    int userId = pkt.getUserId();

    pkt = new NetPacket();
    pkt.setCommand(0x75);
    pkt.setFlags(0x08);
    pkt.setFlags2(0x0041);
    pkt.setUserId(userId);
    pkt.setParameterCount(4);
    pkt.setParameter(0, 0xFF);
    pkt.setParameter(1, 0);
    pkt.setParameter(2, 0);
    pkt.setParameter(3, 1);
    pkt.resetBytePointer();
    pkt.packByte(0);
    // The whole path is uppercased, e.g. host fs1 and share docs give \\FS1\DOCS.
    pkt.packString(("\\\\" + url.getHost() + "\\" + url.getShare()).toUpperCase(), false);
    pkt.packString("?????", false);
    pkt.setByteCount();
    exchange(pkt);
    return new DiskSession(channel, dialect, userId, pkt.getTreeId());
  }

  /**
   * Feeds the parts in order, so hmacMd5(k, a, b) is the MAC of a followed by b.
   */
  private static byte[] hmacMd5(byte[] key, byte[]... parts) throws GeneralSecurityException {
    Mac mac = Mac.getInstance("HmacMD5");
    mac.init(new SecretKeySpec(key, "HmacMD5"));
    for (int i = 0; i < parts.length; i++)
      mac.update(parts[i]);
    return mac.doFinal();
  }

  /**
   * The NTLMv2 response to the server's challenge: the proof computed from the password's
   * hash, the user and the domain, followed by the client's blob
   */
  private byte[] ntlmv2Response() throws IOException {
    byte[] pw = url.getPassword().getBytes(StandardCharsets.UTF_16LE);
    MD4Digest md4 = new MD4Digest();
    md4.update(pw, 0, pw.length);
    byte[] ntHash = new byte[16];
    md4.doFinal(ntHash, 0);
    // Blob layout: bytes 0 and 1 set to 1, bytes 8 to 15 the current time as a little-endian file
    // time, bytes 16 to 23 a fresh random client challenge, all others zero.
    byte[] blob = new byte[28];
    blob[0] = 1;
    blob[1] = 1;
    long time = FileTimeUtil.toFileTime(System.currentTimeMillis());
    for (int i = 0; i < 8; i++)
      blob[8 + i] = (byte) (time >> (8 * i));
    byte[] clientChallenge = new byte[8];
    new SecureRandom().nextBytes(clientChallenge);
    System.arraycopy(clientChallenge, 0, blob, 16, 8);
    try {
      // Only the user name is uppercased; the domain is used as given.
      byte[] ntlmv2Hash = hmacMd5(ntHash,
          (url.getUser().toUpperCase() + url.getDomain()).getBytes(StandardCharsets.UTF_16LE));
      byte[] proof = hmacMd5(ntlmv2Hash, challenge, blob);
      // The 16-byte proof followed by the 28-byte blob, 44 bytes in all.
      byte[] resp = new byte[proof.length + blob.length];
      System.arraycopy(proof, 0, resp, 0, proof.length);
      System.arraycopy(blob, 0, resp, proof.length, blob.length);
      return resp;
    } catch (GeneralSecurityException e) {
      throw new IOException(e.toString());
    }
  }

  /**
   * Callers read reply fields from pkt afterwards; an error reply becomes an SmbException with the
   * server's class and code.
   */
  private void exchange(NetPacket pkt) throws IOException, SmbException {
    pkt.send(channel);
    pkt.receive(channel);
    if (!pkt.isValidResponse())
      throw new SmbException(pkt.getErrorClass(), pkt.getErrorCode());
  }

  /**
   * Close the connection
   */
  public void close() throws IOException {
    channel.closeChannel();
  }
}
