package com.drabedor;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import com.drabedor.util.ByteUtil;
import org.junit.Test;

public class ClientCodecTest {

  @Test
  public void fileTimeOfTheUnixEpoch() {
    assertEquals(0L, FileTimeUtil.fileTimeToMillis(116444736000000000L));
    assertEquals(116444736000000000L, FileTimeUtil.toFileTime(0L));
  }

  @Test
  public void anErrorWithoutDetailIsDescribedByItsCode() {
    ProtocolException3 e = new ProtocolException3(9, 5);
    assertEquals(e.getMessage(), e.describe());
  }

  @Test
  public void unpacksWordByteDwordAndPointedString() {
    byte[] buf = new byte[32];
    ByteUtil.writeShort(0x1234, buf, 0);
    buf[2] = 7;
    ByteUtil.writeInt(100000, buf, 3);
    // the string pointer counts from a data start of 1000
    ByteUtil.writeInt(1000 + 20, buf, 7);
    ByteUtil.putString("share", buf, 20, false);
    Vector values = new Vector();
    assertEquals(11, BinaryUnpacker.unpack(buf, 0, "WBDz", values, 1000));
    assertEquals(Short.valueOf((short) 0x1234), values.get(0));
    assertEquals(Byte.valueOf((byte) 7), values.get(1));
    assertEquals(Integer.valueOf(100000), values.get(2));
    assertEquals("share", values.get(3));
  }
}
