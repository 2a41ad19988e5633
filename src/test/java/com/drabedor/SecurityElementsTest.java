package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class SecurityElementsTest {

  @Test
  public void integerAndGeneralStringRoundTrip() throws Exception {
    DerBuffer out = new DerBuffer();
    new LongPacket(-1234567890123L).writeTo(out);
    new TextAttribute("realm").writeTo(out);
    byte[] bytes = out.getBytes();
    assertEquals(0x1B, bytes[10]);
    DerBuffer in = new DerBuffer(bytes);
    LongPacket number = new LongPacket();
    number.readFrom(in);
    assertEquals(-1234567890123L, number.getValue());
    try {
      new LongPacket().readFrom(new DerBuffer(new byte[] { 0x02, 0x08 }));
      fail();
    } catch (IOException e) {
    }
    TextAttribute text = new TextAttribute();
    text.readFrom(in);
    assertEquals("realm", text.getValue());
  }

  @Test
  public void classifiesTokens() throws Exception {
    byte[] tokens = { 0x04, 0x30, 0x00 };
    assertEquals(Tokens.KIND_LITERAL, Tokens.classifyAt(tokens, 0, 1));
    assertEquals(-1, Tokens.classifyAt(tokens, 1, 1));
    assertEquals(Tokens.KIND_NONE, Tokens.classifyAt(tokens, 2, 1));
  }

  @Test
  public void aceWithASidRoundTrip() throws Exception {
    // S-1-5-32-544, the administrators group
    byte[] sidBytes = { 1, 2, 0, 0, 0, 0, 0, 5, 32, 0, 0, 0, 0x20, 0x02, 0, 0 };
    SecurityId sid = new SecurityId();
    sid.decode(sidBytes, 0, false);
    byte[] buf = new byte[64];
    int end = new AccessControlEntry(0, 3, 0x1f01ff, sid).write(buf, 4);
    AccessControlEntry ace = new AccessControlEntry();
    assertEquals(end, ace.read(buf, 4));
    assertEquals(0, ace.getType());
    assertEquals(3, ace.getFlags());
    assertEquals(0x1f01ff, ace.getAddress());
    assertEquals("S-1-5-32-544", ace.getPayload().toString());
    // an entry of type 4 or higher has no payload
    AccessControlEntry other = new AccessControlEntry();
    assertEquals(8, other.read(new byte[] { 5, 0, 8, 0, 0, 0, 0, 0 }, 0));
    assertNotNull(other.toString());
  }
}
