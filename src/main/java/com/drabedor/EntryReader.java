/*
 * Lists a remote directory block by block over an SMB session: open sends a search request
 * (command 129) for the session's path and attributes, and each reply holds a run of 43-byte
 * entries in the shared packet. nextEntry and nextName step through those entries with index, and
 * when index passes the entry count they call fetchBlock, which reuses the same packet to ask for
 * the next block, resuming from the 21-byte key of the last entry seen. open must run before
 * either reader, since the packet starts out null and is created there.
 */
package com.drabedor;

import com.drabedor.util.ByteUtil;
import java.io.IOException;

class EntryReader extends SearchContext
{
  /**
   * One packet serves as both request and reply, since exchange is given it twice, so entry
   * offsets always refer to the block most recently received.
   */
  private NetPacket buffer = null;
  /**
   * Position of the next entry to return within the current block; set back to 0 whenever a new
   * block arrives.
   */
  private int index;
  private static final String[] strings;

  protected EntryReader(DiskSession session)
  {
    super(session);
  }

  /**
   * Asks for the block that follows the current one, resuming after its last entry; returns true
   * with index back at 0 when a block arrives.
   */
  protected boolean fetchBlock()
    throws IOException, SmbException
  {
    // Request bytes start two past the byte offset because those first two bytes hold the byte
    // count written further down.
    int pos = buffer.getByteOffset() + 2;
    byte[] data = buffer.getBuffer();
    data[pos++] = 4;
    data[pos++] = 0;
    data[pos++] = 5;
    // Starts a 21-byte variable block that carries the resume key copied next.
    ByteUtil.writeShort(21, data, pos);
    pos += 2;
    // copy the 21-byte key of the last entry in the current block
    int keyPos = entryOffset(entryCount() - 1);
    for (int i = 0; i < 21; i++)
      data[pos++] = data[keyPos++];
    data[pos++] = 0;

    // 27 = 1 + 1 + 1 + 2 + 21 + 1, the bytes written above after the count.
    ByteUtil.writeShort(27, data, buffer.getByteOffset());
    buffer.setParameterCount(2);

    buffer.setParameter(0, 50);
    buffer.setParameter(1, getAttributes());
    buffer.setTreeId(getSession().getTreeId());

    buffer.exchange(getSession(), buffer);
    if (!buffer.isValidResponse())
    {
      // Error class 1 with code 18 ends the listing with false instead of an exception; any other
      // error raises IOException.
      if (buffer.getErrorClass() == 1 && buffer.getErrorCode() == 18)
        return false;
      throw new IOException(strings[1]);
    }
    index = 0;
    return true;
  }

  @Override public FileInfo nextEntry() throws IOException, SmbException
  {
    // Current block used up: pulls the next one, or returns null when fetchBlock reports the
    // search is over.
    if (index >= entryCount() && !fetchBlock())
      return null;
    // Skips the 21-byte key; then come an attribute byte, 2-byte time, 2-byte date, 4-byte size
    // and a name of up to 13 bytes. Entry 2, for example, starts at byteOffset + 89, so its
    // attribute byte sits at byteOffset + 110.
    int pos = entryOffset(index++) + 21;
    byte[] data = buffer.getBuffer();
    byte attr = data[pos++];
    int time = ByteUtil.readShort(data, pos);
    pos += 2;

    int date = ByteUtil.readShort(data, pos);
    pos += 2;

    int size = ByteUtil.readInt(data, pos);
    pos += 4;
    int len;
    // Stops at the first zero byte or after 13 bytes, so a name without a terminator is cut to 13
    // characters.
    for (len = 0; len < 13 && data[pos + len] != 0; len++)
    {
    }
    // This String constructor decodes the bytes with the platform default charset.
    String name = new String(data, pos, len);
    return new FileInfo(name, size, attr, date, time);
  }

  @Override public String nextName() throws IOException, SmbException
  {
    if (index >= entryCount() && !fetchBlock())
      return null;
    // Offset 30 = 21 key + 1 attribute + 2 time + 2 date + 4 size, which lands on the name.
    int pos = entryOffset(index++) + 30;
    byte[] data = buffer.getBuffer();
    int len;
    for (len = 0; len < 13 && data[pos + len] != 0; len++)
    {
    }
    return new String(data, pos, len);
  }

  private int entryCount()
  {
    return buffer.getParameter(0);
  }

  private int entryOffset(int entry)
  {
    // Entries begin three bytes into the data area and take 43 bytes each (21 + 1 + 2 + 2 + 4 +
    // 13).
    return buffer.getByteOffset() + 3 + entry * 43;
  }

  /**
   * Starts a search: initSearch records path, attributes and flags, then the first request is sent
   * and index is reset.
   */
  public final void open(String path, int attributes, int flags)
    throws IOException, SmbException
  {
    boolean verbose = SmbSession.verbose;
    initSearch(path, attributes, flags);

    NetPacket packet = buffer;
    if (!verbose)
    {
      // Created once and reused by later open and fetchBlock calls; tree id, user id and
      // parameters are refreshed on every open.
      if (packet == null)
      {
        buffer = new NetPacket();
        buffer.setCommand(129);
        buffer.setFlags(getSession().getFlags());
        buffer.setFlags2(getSession().getFlags2());
      }
      buffer.setTreeId(getSession().getTreeId());
      buffer.setUserId(getSession().getUserId());
      buffer.setParameterCount(2);
      buffer.setParameter(0, 50);
      packet = buffer;
    }
    packet.setParameter(1, getAttributes());
    String searchPath = getSearchPath();
    boolean valid = searchPath.startsWith("");
    if (!verbose)
    {
      if (!valid)
        searchPath = ConnectionTarget.joinPath(getSession().getWorkingPath(), getSearchPath());
      buffer.resetBytePointer();
      // Format byte 4 with the search path, then format byte 5 with a zero-length resume key,
      // which asks for the first block.
      buffer.packByte(4);
      buffer.packString(searchPath, false);
      buffer.packByte(5);
      buffer.packWord(0);
      buffer.setByteCount();
      buffer.exchange(getSession(), buffer);
      if (verbose)
      {
        index = 0;
        return;
      }
      valid = buffer.isValidResponse();
    }
    if (!valid)
      throw new IOException(strings[0]);
    index = 0;
  }

  // Decodes the string table
  static
  {
    // Fills the two texts used in the IOException messages: the outer loop runs once per slot, the
    // inner loop may XOR characters with a key picked by pos % 5, and step moves from -1 to 0 so
    // slot 0 is filled before slot 1, after which the array is published to strings.
    String[] values = new String[2];
    String[] target = values;
    int slot = 0;
    String encoded = "";
    int step = -1;
    outer: while (true)
    {
      int current = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] work = chars;
      int decoded;
      if (length == 1)
        decoded = 0;
      else
        decoded = 1;
      while (true)
      {
        if (decoded == 0)
        {
          char[] data = work;
          int at = pos;
          while (true)
          {
            char ch = data[at];
            int key;
            switch (pos % 5)
            {
            case 0:
              key = 122;
              break;
            case 1:
              key = 88;
              break;
            case 2:
              key = 9;
              break;
            case 3:
              key = 21;
              break;
            default:
              key = 112;
              break;
            }
            data[at] = (char) (ch ^ key);
            pos++;
            if (end != 0)
              break;
            data = work;
            at = end;
          }
          decoded = 1;
          continue;
        }
        if (end <= pos)
        {
          String text = new String(work).intern();
          switch (current)
          {
          case 0:
            target[slot] = text;
            strings = values;
            break outer;
          default:
            target[slot] = text;
            target = values;
            slot = 1;
            encoded = "";
            step = 0;
            continue outer;
          }
        }
        decoded = 0;
      }
    }
  }
}
