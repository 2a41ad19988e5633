package com.drabedor.netbios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.UnknownHostException;

import com.drabedor.Connector;
import com.drabedor.ConnectionTarget;

import org.junit.Assume;
import org.junit.Test;

/**
 * Against the nmbd that src/test/peers/with-peers starts in a network namespace.
 */
public class NameServiceTest {

  @Test
  public void findsANameAndListsANodesNames() throws Exception {
    String peer = System.getenv("NBNS_PEER");
    Assume.assumeNotNull(peer);
    System.setProperty("drabedor.netbios.broadcast", System.getenv("NBNS_BROADCAST"));
    NbnsRecord rec = NameCodec.findName("DRABEDORPEER", ' ', 2000);
    assertNotNull(rec);
    assertEquals(peer, rec.getAddressString(0));

    NbnsRecordList names = NameCodec.queryNodeStatus(peer);
    assertNotNull(names.findName("DRABEDORPEER", ' ', false));
    assertNotNull(names.findName("DRABEDORGROUP", (char) 0, true));
    assertTrue(!names.findName("DRABEDORPEER", (char) 0, false).isGroup());

    // a name nobody answers for is an unknown host
    try {
      Connector.connect(new ConnectionTarget("NOSUCHPEER", "public", null, null, null), 0);
      fail();
    } catch (UnknownHostException e) {
    }
  }

  @Test
  public void aBroadcastQueryCarriesTheBroadcastFlag() {
    NbnsPacket query = new NbnsPacket();
    query.buildQuery(new NbnsRecord("DRABEDORPEER", ' '), 1, false);
    assertTrue(query.isBroadcast());
    // recursion desired and broadcast
    assertEquals(0x11, query.getFlagBits());
  }
}
