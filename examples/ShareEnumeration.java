/*
 * Registers two disk shares, DOCS and MEDIA, on a loopback configuration for port 445. It installs
 * a LookupResolver as the share source and prints the key of the share it resolves for "media". It
 * then builds a NetrShareEnum request by hand and passes it to RequestDispatcher on a server
 * connection. The reply, which the dispatcher leaves in the SessionState, is decoded into a
 * ShareList whose entries are printed.
 */
import java.net.InetAddress;
import java.util.Vector;

import com.drabedor.Channel;
import com.drabedor.ServerSession;
import com.drabedor.NdrBuffer;
import com.drabedor.DiskDeviceContext;
import com.drabedor.LookupResolver;
import com.drabedor.ProtocolHandler;
import com.drabedor.Dialects;
import com.drabedor.ShareList;
import com.drabedor.DynamicShare;
import com.drabedor.Server;
import com.drabedor.SessionState;
import com.drabedor.UserDeviceInterface;
import com.drabedor.util.PropertySet;

/**
 * Does the host's part for the share mapper and the server service handler: configures two
 * shares, resolves one by name, and answers a share enumeration request with RequestDispatcher.
 */
public class ShareEnumeration {

  public static void main(String[] args) throws Exception {
    Channel config = new Channel(445, InetAddress.getLoopbackAddress());
    for (String name : new String[] { "DOCS", "MEDIA" }) {
      // Each share maps to /srv plus its lower-cased name, e.g. MEDIA to /srv/media, and gets the
      // generic name "media share".
      DynamicShare share = new DynamicShare(name, new UserDeviceInterface(), new DiskDeviceContext("/srv/" + name.toLowerCase()), 0);
      share.setGenericName(name.toLowerCase() + " share");
      config.getStore().add(share);
    }
    LookupResolver resolver = new LookupResolver();
    resolver.initialize(config, new PropertySet());
    config.setShareSource(resolver);
    System.out.println("resolved: " + resolver.resolve("server", "media", -1, null, false).getKey());

    // NetrShareEnum at level 1, as a client sends it on the server service pipe
    NdrBuffer request = new NdrBuffer();
    request.startPdu(NdrBuffer.REQUEST, 1);
    request.writeBytes(new byte[8]);
    request.setHeaderValue(NdrBuffer.FIELD_OPNUM, 15);
    request.writePointer(true);
    request.writeString("\\\\server");
    // The level is written twice, once as the level and once as the switch of the info union; the
    // container pointer, a count of zero entries and a null buffer follow.
    request.writeInt(1);
    request.writeInt(1);
    request.writePointer(true);
    request.writeInt(0);
    request.writePointer(false);
    // A preferred maximum length of -1 places no limit on the reply size, and the trailing null
    // pointer sends no resume handle.
    request.writeInt(-1);
    request.writePointer(false);

    Server server = new Server("DRABEDOR", "example server", 0x809, config, new ProtocolHandler(new Dialects(7)));
    SessionState pipe = new SessionState();
    new com.drabedor.RequestDispatcher().encode(ServerSession.createConnection(null, server, 0),
        new NdrBuffer(request.getBuffer(), request.getLength()), pipe);

    NdrBuffer reply = new NdrBuffer(pipe.getConfig().getBuffer(), pipe.getConfig().getLength());
    // The reply is read from the buffer the dispatcher stored in the pipe state's config; skipping
    // HEADER_LENGTH puts the position at the body that ShareList decodes.
    reply.skipBytes(NdrBuffer.HEADER_LENGTH);
    Vector shares = new ShareList(reply).getEntries();
    for (int i = 0; i < shares.size(); i++)
      System.out.println(shares.get(i));
  }
}
