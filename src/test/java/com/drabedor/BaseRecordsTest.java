/*
 * Unit checks for small record types: TimeInterval bounds, flag tests, Sha1Digest copying at
 * offsets, and SessionList lookup and removal.
 */
package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseRecordsTest {

  @Test
  public void timeIntervalCovers() {
    TimeInterval range = new TimeInterval(1, 100L, 200L);
    // Both ends are inclusive: 100 and 200 are covered, while 99 and 201 are not.
    assertTrue(range.covers(100L));
    assertTrue(range.covers(200L));
    assertFalse(range.covers(99L));
    assertFalse(range.covers(201L));
    TimeInterval until = new TimeInterval(2, 200L);
    // The two-argument form has only an upper bound, so even 0 is covered.
    assertTrue(until.covers(0L));
    assertFalse(until.covers(201L));
  }

  @Test
  public void shareModeFlags() {
    assertTrue(Flags.hasFlag1(0x13) && Flags.hasFlag2(0x13) && Flags.hasFlag16(0x13));
    // 0x13 is 0x10 | 0x02 | 0x01, and each value here lacks exactly the one bit its test needs.
    assertFalse(Flags.hasFlag1(0x12) || Flags.hasFlag2(0x11) || Flags.hasFlag16(0x0F));
  }

  @Test
  public void digestRoundTripAtOffset() {
    byte[] buf = new byte[30];
    for (int i = 0; i < 20; i++)
      buf[5 + i] = (byte) (i * 13);
    Sha1Digest digest = new Sha1Digest();
    // Reads 20 bytes from offset 5 and returns the offset after them, 25; writeDigest likewise
    // returns 4 + 20.
    assertEquals(25, digest.readDigest(buf, 5));
    byte[] out = new byte[24];
    assertEquals(24, digest.writeDigest(out, 4));
    for (int i = 0; i < 20; i++)
      assertEquals(buf[5 + i], out[4 + i]);
    // Byte i is i*13, so the last is 19*13 = 247, shown as F7.
    assertEquals("[:00-0D-1A-27-34-41-4E-5B-68-75-82-8F-9C-A9-B6-C3-D0-DD-EA-F7]", digest.toString());
    // A digest built from a 10-byte buffer makes writeDigest return -1.
    assertEquals(-1, new Sha1Digest(new byte[10], 0).writeDigest(out, 0));
  }

  @Test
  public void sessionListFindRemoveFilter() {
    SessionList list = new SessionList();
    NameValuePair a = new NameValuePair("user", "alice");
    list.addEntry(a);
    list.addEntry(new NameValuePair("user", "bob"));
    list.addEntry(new NameValuePair("group", "staff"));
    // find takes the value first and the name second.
    assertSame(a, list.find("alice", "user"));
    assertEquals(2, list.filterByName("user").count());
    // When nothing matches, filterByName returns null rather than an empty list.
    assertNull(list.filterByName("none"));
    assertSame(a, list.remove("alice", "user"));
    assertNull(list.find("alice", "user"));
    // Removes every remaining user entry, leaving only the group entry.
    list.removeByName("user");
    assertEquals(1, list.count());
    assertEquals("group", list.getEntry(0).getName());
  }
}
