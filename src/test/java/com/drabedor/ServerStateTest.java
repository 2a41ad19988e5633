package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class ServerStateTest {

  private static SessionContext sessionOf(int id) {
    Resource2 client = Resource2.create("alice", new byte[0]);
    if (id != -1)
      client.setTertiaryIndex(id);
    return new SessionContext(client, null, null, "SMB", 0);
  }

  @Test
  public void idRuleGivesItsLevelOnlyToItsId() {
    StatusCodeHandler rule = new StatusCodeHandler("id", 42, "uid", 3);
    assertEquals(3, rule.resolveStatus(sessionOf(42), null, null));
    assertEquals(-1, rule.resolveStatus(sessionOf(7), null, null));
    assertEquals(-1, rule.resolveStatus(sessionOf(-1), null, null));
  }

  @Test
  public void sharedFileModesLocksAndExpiry() throws Exception {
    SessionInfo file = new SessionInfo("\\docs\\a.txt");
    file.retain();
    file.setLevel(0);
    // read/write access, deny all: the file is open exclusively already
    assertFalse(file.matchesMember(new MemberInfo("a.txt", 0, 0x12, 0, 0, 0, 0L)));
    file.setLevel(1);
    assertTrue(file.matchesMember(new MemberInfo("a.txt", 0, 0x40, 0, 0, 0, 0L)));

    file.enqueue(new Lock(0, 100, 1));
    try {
      file.enqueue(new Lock(50, 100, 2));
      fail();
    } catch (NetworkException e) {
    }
    assertFalse(file.canRead(10, 10, 2));
    assertTrue(file.canRead(10, 10, 1));
    try {
      file.dequeue(new Lock(0, 10, 1));
      fail();
    } catch (LockNotFoundException e) {
    }
    file.dequeue(new Lock(0, 100, 1));

    file.setExpiry(1000L);
    assertFalse(file.isExpired(999L));
    assertTrue(file.isExpired(1001L));
  }

  private static NetworkFile openFile(int fid) {
    return new NetworkFile("f" + fid, fid, 0) {
      public void openFile(boolean write) { }
      public int readFile(byte[] buf, int len, int pos, long off) { return 0; }
      public void writeFile(byte[] buf, int len, int pos, long off) { }
      public void flushFile() { }
      public long seekFile(long pos, int typ) { return pos; }
      public void truncateFile(long size) { }
      public void closeFile() { }
    };
  }

  @Test
  public void recordsOfTheServer() throws IOException {
    FileInfo found = new FileInfo("a.txt", 12L, 0x20);
    found.setIndexC(5);
    EntryReference single = new EntryReference(found);
    FileInfo entry = new FileInfo();
    assertTrue(single.load(entry));
    assertEquals("a.txt", entry.getName());
    assertEquals(12L, entry.getSizeLong());
    assertEquals(5, entry.getIndexC());
    assertFalse(single.load(new FileInfo()));

    ExpiringTicket ticket = new ExpiringTicket(new Settings(60000L), single);
    long before = System.currentTimeMillis();
    ticket.renew();
    assertTrue(ticket.getExpiresAt() >= before + 60000L);

    ResourceTable table = new ResourceTable();
    NetworkFile one = openFile(1);
    table.put(1, one);
    table.put(2, openFile(2));
    assertSame(one, table.get(1));
    assertNotSame(one, table.get(2));
    assertSame(one, table.remove(one));
    assertNull(table.get(1));
  }

  @Test
  public void transactionSlicesStartAtThePacketsOffsets() {
    byte[] buf = new byte[128];
    buf[70] = 0x01;
    buf[80] = 0x22;
    buf[100] = 0x33;
    TransactionPacket pkt = new TransactionPacket(buf, 0x32, 0, 1, 70, 10, 80, 20, 100, 1, 9, 8, false);
    ProtocolRecord rec = new ProtocolRecord(pkt);
    assertEquals(0x01, rec.setupBuffer.getByte());
    assertEquals(0x22, rec.getParameterBuffer().getByte());
    assertEquals(0x33, rec.getDataBuffer().getByte());
  }
}
