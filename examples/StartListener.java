/*
 * Builds a Server on the loopback address with the port from args[0], or 4450 when there is none,
 * and no protocol handler. It then starts the server's listener and prints the address and port.
 */
import java.net.InetAddress;

import com.drabedor.Channel;
import com.drabedor.ListenerThread;
import com.drabedor.Server;

/**
 * Does the host's part for the listener: starts ListenerThread on a port of this machine; each
 * connection is handed to a session (the engine's session loop is a stand-in that closes it).
 *
 * Argument: the port (default 4450). Stop it with Ctrl-C.
 */
public class StartListener {

  public static void main(String[] args) throws Exception {
    // A non-numeric argument makes parseInt throw before anything starts.
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 4450;
    Server server = new Server("DRABEDOR", "example server", 0x809, new Channel(port, InetAddress.getLoopbackAddress()), null);
    ListenerThread.startListener(server, false);
    System.out.println("listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
  }
}
