package com.drabedor;

import com.drabedor.util.ByteUtil;

public final class MessageCodec {

  // Client heartbeat message types

  public final static int TYPE_LOGIN = 0x01;
  public final static int TYPE_LOGOFF = 0x02;

  // Client heartbeat response codes

  public final static int TYPE_PING = 0x01;
  public final static int TYPE_PONG = 0x02;

  // CMD types

  public final static int CMD_QUERY = 0x08;
  public final static int CMD_FIND = 0x09;
  public final static int CMD_READ = 0x0A;
  public final static int CMD_WRITE = 0x0B;
  public final static int CMD_SEEK = 0x0C;
  public final static int CMD_CLOSE = 0x0D;
  public final static int CMD_STAT = 0x0F;

  // Encode the client login request, returns the new buffer position

  public final static int writeLoginRequest(byte[] buf, int off, String gameID, String groupName, int nodeId,
      int timeoutMins, int status) {

    buf[off] = (byte) TYPE_LOGIN;
    buf[off + 1] = (byte) 0; // pad byte
    ByteUtil.writeInt(timeoutMins * 60000, buf, off + 2); // heartbeat in
    // minutes

    // Store the game-id

    byte[] idbuf = gameID.getBytes();
    for (int i = 0; i < 16; i++) {
      if (i < idbuf.length)
        buf[off + 6 + i] = idbuf[i];
      else
        buf[off + 6 + i] = (byte) 0;
    }

    buf[off + 22] = (byte) 5;
    buf[off + 23] = (byte) 1;

    // Node id

    ByteUtil.writeInt(nodeId, buf, off + 24);

    ByteUtil.writeShort(271, buf, off + 28);

    ByteUtil.writeShort(0xAA55, buf, off + 30);
    int endPos = off + 32;

    // If the group name is not null then append it

    if (groupName != null) {
      endPos = ByteUtil.putString( groupName, buf, off + 32, true);
    }

    // Return the new packet length

    return endPos;
  }

  // Encode a name to ID name record

  public final static int writeNameRecord(byte[] buf, int off, String name) {
    buf[off] = (byte) 2;
    buf[off + 1] = (byte) 0;

    byte[] namebuf = name.getBytes();
    for (int i = 0; i < 16; i++) {
      if (i < namebuf.length)
        buf[off + 2 + i] = namebuf[i];
      else
        buf[off + 2 + i] = (byte) 0;
    }

    return off + 18;
  }
}
