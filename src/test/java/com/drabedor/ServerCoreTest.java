package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import com.drabedor.util.PropertySet;
import org.junit.Before;
import org.junit.Test;

public class ServerCoreTest {

  private Channel config;
  private SharedDevice docs;
  private LookupResolver resolver;

  @Before
  public void configureTwoShares() throws Exception {
    config = new Channel(0, InetAddress.getLoopbackAddress());
    docs = new DynamicShare("DOCS", new UserDeviceInterface(), new DiskDeviceContext("/srv/docs"), 0);
    docs.setGenericName("Documents");
    SharedDevice pipes = new SharedDevice("IPC$", 2, null) { };
    pipes.setGenericName("Pipes");
    config.getStore().add(docs);
    config.getStore().add(pipes);
    resolver = new LookupResolver();
    resolver.initialize(config, new PropertySet());
    config.setShareSource(resolver);
  }

  @Test
  public void resolvesAndListsTheConfiguredShares() throws Exception {
    assertSame(docs, resolver.resolve("server", "docs", -1, null, false));
    assertNull(resolver.resolve("server", "missing", -1, null, false));
    Set names = new HashSet();
    for (Enumeration e = resolver.createContext("*", null, true).elements(); e.hasMoreElements();)
      names.add(((SharedDevice) e.nextElement()).getKey());
    assertEquals(2, names.size());
  }

  // a request PDU of the operation, its stub written after the header
  private static NdrBuffer request(int opnum) {
    NdrBuffer req = new NdrBuffer();
    req.startPdu(NdrBuffer.REQUEST, 7);
    req.writeBytes(new byte[8]);
    req.setHeaderValue(NdrBuffer.FIELD_OPNUM, opnum);
    req.writePointer(true);
    req.writeString("\\\\server");
    return req;
  }

  private NdrBuffer answer(NdrBuffer req, Server server, SessionState pipe) throws Exception {
    ServerSession sess = ServerSession.createConnection(null, server, 0);
    new RequestDispatcher().encode(sess, new NdrBuffer(req.getBuffer(), req.getLength()), pipe);
    NdrBuffer reply = pipe.getConfig();
    reply = new NdrBuffer(reply.getBuffer(), reply.getLength());
    reply.skipBytes(NdrBuffer.HEADER_LENGTH);
    return reply;
  }

  @Test
  public void answersShareEnumerationAndServerInformation() throws Exception {
    Server server = new Server("DRABEDOR", "File server", 0x809, config, new ProtocolHandler(new Dialects(7)));
    NdrBuffer req = request(15);
    req.writeInt(1);
    req.writeInt(1);
    req.writePointer(true);
    req.writeInt(0);
    req.writePointer(false);
    req.writeInt(-1);
    req.writePointer(false);
    Vector shares = new ShareList(answer(req, server, new SessionState())).getEntries();
    assertEquals(2, shares.size());
    assertEquals("DOCS\t0\tDocuments", shares.get(0).toString());
    assertEquals("IPC$\t3\tPipes", shares.get(1).toString());

    req = request(21);
    req.writeInt(101);
    ServerInfo info = ServerInfo.readFrom(answer(req, server, new SessionState()));
    assertEquals("DRABEDOR", info.getServerName());
    assertEquals(500, info.getPlatformId());
    assertEquals(5, info.getMajorVersion());
    assertEquals(1, info.getMinorVersion());
    assertEquals(0x809, info.getServerType());

    server = new Server("DRABEDOR", "File server", 0x809, config, new ProtocolHandler(new Dialects(1)));
    info = ServerInfo.readFrom(answer(req, server, new SessionState()));
    assertEquals(400, info.getPlatformId());
    assertEquals(4, info.getMajorVersion());
  }

  @Test
  public void refusesAnUnknownOperation() throws Exception {
    Server server = new Server("DRABEDOR", "", 0, config, null);
    ServerSession sess = ServerSession.createConnection(null, server, 0);
    NdrBuffer req = request(99);
    SessionState pipe = new SessionState();
    new RequestDispatcher().encode(sess, new NdrBuffer(req.getBuffer(), req.getLength()), pipe);
    assertNull(pipe.getConfig());
  }
}
