package com.drabedor;

public class Sha1Digest {

  // Constants
  public static final int DIGEST_LENGTH = 20;

  // Digest and resource name
  private byte[] digest;
  private String name;

  // Create an empty digest
  public Sha1Digest() {
    setName("");
  }

  /**
   * Class constructor.
   *
   * @param buf
   *            byte[]
   * @param off
   *            int
   */
  public Sha1Digest(byte[] buf, int off) {
    copyDigest(buf, off);
    setName("");
  }

  /**
   * Class constructor.
   *
   * @param name
   *            String
   * @param buf
   *            byte[]
   * @param off
   *            int
   */
  public Sha1Digest(String name, byte[] buf, int off) {
    copyDigest(buf, off);
    setName(name);
  }

  /**
   * Determine if the digest is set, return true is the digest is valid.
   *
   * @return boolean
   */
  public final boolean isSet() {
    return digest != null ? true : false;
  }

  /**
   * Return the digest bytes.
   *
   * @return byte[]
   */
  public final byte[] getDigest() {
    return digest;
  }

  /**
   * Return the resource name.
   *
   * @return String
   */
  public final String getName() {
    return name;
  }

  /**
   * Set the resource name.
   *
   * @param name
   *            String
   */
  public final void setName(String name) {
    this.name = name;
  }

  /**
   * Write the digest bytes to the byte buffer.
   *
   * @param buf
   *            byte[]
   * @param off
   *            int
   * @return int
   */
  public final int writeDigest(byte[] buf, int off) {

    // Check if the digest is valid

    if (isSet() == false)
      return -1;

    // Write the digest to the buffer

    for (int i = 0; i < DIGEST_LENGTH; i++) {
      buf[off + i] = digest[i];
    }

    // RETURN the new buffer position

    return off + DIGEST_LENGTH;
  }

  /**
   * Read the digest from the byte buffer.
   *
   * @param buf
   *            byte[]
   * @param off
   *            int
   * @return int
   */
  public final int readDigest(byte[] buf, int off) {

    // Copy data from the buffer

    copyDigest(buf, off);

    // RETURN the new buffer position

    return off + DIGEST_LENGTH;
  }

  /**
   * Clear the digest data.
   */
  protected final void clear() {
    digest = null;
  }

  /**
   * Copy the digest bytes from the byte buffer.
   *
   * @param buf
   *            byte[]
   * @param off
   *            int
   */
  private final void copyDigest(byte[] buf, int off) {

    // Check if the buffer contains valid digest data

    if ((off + DIGEST_LENGTH) > buf.length)
      return;

    // Allocate the digest buffer

    digest = new byte[DIGEST_LENGTH];

    // Copy the digest data

    for (int i = 0; i < DIGEST_LENGTH; i++) {
      digest[i] = buf[off + i];
    }
  }

  /**
   * Return the digest as a string.
   *
   * @return String
   */
  @Override
  public String toString() {

    // Create a string buffer

    StringBuffer str = new StringBuffer();
    str.append("[");

    // Output the digest name

    if (getName() != null)
      str.append(getName());

    str.append(":");

    // Check if the digest is valid

    if (isSet() == true) {

      // Output the digest bytes

      for (int i = 0; i < DIGEST_LENGTH; i++) {

        // Get the current digest byte

        int dgst = (int) digest[i];
        dgst &= 0xFF;

        // Convert the digest byte to hex

        if (dgst < 0x10)
          str.append("0");
        str.append(Integer.toHexString(dgst).toUpperCase());
        str.append("-");
      }

      // Remove the trailing '-' from the digest string

      str.setLength(str.length() - 1);

      // Close the digest string

      str.append("]");
    }

    // Return the digest as a string

    return str.toString();
  }
}
