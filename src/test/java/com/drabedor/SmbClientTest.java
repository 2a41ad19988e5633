package com.drabedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against the Samba that src/test/peers/with-peers starts on this machine.
 */
public class SmbClientTest {

  private static final String HOST = "127.0.0.1";

  @BeforeClass
  public static void needsSamba() {
    Assume.assumeNotNull(System.getenv("SMB_TEST_DIR"));
  }

  private static DiskSession login(int level) throws Exception {
    ConnectionConfig config = new ConnectionConfig(2, -1);
    CapabilitySet levels = new CapabilitySet();
    levels.add(level);
    config.setCapabilities(levels);
    SmbConnection conn = Connector.connectWithConfig(new ConnectionTarget(HOST, "public", null, null, null), 0, config);
    assertEquals(level, DialectTable.getLevel(conn.getDialect()));
    return conn.openDiskSession();
  }

  private static long sizeOf(DiskSession sess, String name) throws Exception {
    SearchContext search = sess.startSearch("\\docs\\*", 0x16);
    long size = -1;
    FileInfo entry;
    while ((entry = search.nextEntry()) != null) {
      if (entry.getName().equals(name))
        size = entry.getSizeLong();
    }
    return size;
  }

  @Test
  public void listsAFolderWithBothSearches() throws Exception {
    DiskSession nt = login(1);
    assertTrue(nt.startSearch("\\docs\\*.*", 0x16) instanceof SmbDirectoryLister);
    assertEquals(17, sizeOf(nt, "readme.txt"));
    assertEquals(0, sizeOf(nt, "sub"));
    nt.close();
    DiskSession lanman = login(0);
    assertTrue(lanman.startSearch("\\docs\\*.*", 0x16) instanceof EntryReader);
    assertEquals(17, sizeOf(lanman, "readme.txt"));
    assertEquals(0, sizeOf(lanman, "sub"));
    lanman.close();
  }

  @Test(timeout = 30000)
  public void writesReadsAndSeeksARemoteFile() throws Exception {
    DiskSession sess = login(1);
    NetFileInputStream out = sess.openFile("\\docs\\digits.txt", true);
    new StreamAdapter(out) { }.write("0123456789".getBytes(), 0, 10);
    out.closeStream();
    assertArrayEquals("0123456789".getBytes(),
        Files.readAllBytes(new File(System.getenv("SMB_TEST_DIR"), "share/docs/digits.txt").toPath()));

    NetFileInputStream in = sess.openFile("\\docs\\digits.txt", false);
    byte[] buf = new byte[20];
    assertEquals(4, in.skipBytes(4, 0));
    assertEquals(6, in.readInto(buf, 20, 0));
    assertEquals("456789", new String(buf, 0, 6));
    in.skipBytes(6, 0);
    assertEquals(4, in.readInto(buf, 20, 0));
    in.closeStream();

    // once the connection is gone, reads and writes fail instead of ending or retrying
    in = sess.openFile("\\docs\\digits.txt", false);
    out = sess.openFile("\\docs\\lost.txt", true);
    sess.close();
    try {
      in.readInto(buf, 20, 0);
      fail();
    } catch (IOException e) {
    }
    try {
      new StreamAdapter(out) { }.write(new byte[70000], 0, 70000);
      fail();
    } catch (IOException e) {
    }
  }

  @Test
  public void logsInWithAPasswordAndRefusesAWrongOne() throws Exception {
    String user = System.getenv("SMB_TEST_USER");
    ConnectionConfig config = new ConnectionConfig(2, -1);
    SmbConnection conn = Connector.connectWithConfig(
        new ConnectionTarget(HOST, "public", user, System.getenv("SMB_TEST_PASSWORD"), null), 0, config);
    DiskSession sess = conn.openDiskSession();
    sess.openFile("\\docs\\mine.txt", true).closeStream();
    sess.close();
    assertEquals(user, Files.getOwner(new File(System.getenv("SMB_TEST_DIR"), "share/docs/mine.txt").toPath()).getName());
    conn = Connector.connectWithConfig(new ConnectionTarget(HOST, "public", user, "wrong", null), 0, config);
    try {
      conn.openDiskSession();
      fail();
    } catch (SmbException e) {
    }
  }

  @Test
  public void connectsOverNetbiosAndRefusesAClosedPort() throws Exception {
    ConnectionConfig config = new ConnectionConfig(1, -1);
    SmbConnection conn = Connector.connectWithConfig(new ConnectionTarget(HOST, "public", null, null, null), 0, config);
    conn.openDiskSession().close();
    config.setNetbiosPort(1);
    try {
      Connector.connectWithConfig(new ConnectionTarget(HOST, "public", null, null, null), 0, config);
      fail();
    } catch (IOException e) {
    }
  }
}
