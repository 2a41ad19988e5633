/*
 * Accepts client TCP connections on the server's channel and hands each one to its own daemon
 * thread running a ServerSession. startListener reads the port and bind address from the server's
 * channel, builds the listener, initializes it, registers it with the server and then starts its
 * thread. run marks the listener ready and loops on accept until shutdown. A failure while setting
 * up one connection is logged under debug only, and the loop goes on; a socket or other error ends
 * the loop and is logged unless the listener is already shut down.
 */
package com.drabedor;

import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Listener Thread Class
 *
 */
public class ListenerThread extends Listener {

	/**
	 * Built once when the class loads; the constructor, run and startListener pick entries by
	 * fixed index.
	 */
	private static final String[] LABELS 	= { decode( ""), decode( ""), decode( ""), decode( ""), decode( ""), decode( ""), decode( ""), decode( ""), decode( ""), decode( "") };

	/**
	 * Class constructor.
	 *
	 * @param server Server
	 * @param port int
	 * @param addr InetAddress
	 * @param dbg boolean
	 */
	public ListenerThread(Server server, int port, InetAddress addr, boolean dbg) {
		super( LABELS[ 0], server, port, addr, dbg);
	}

	/**
	 * Listener thread code.
	 */
	@Override
	public void run() {

		try {
	
			// Ready is signalled once, before the first accept.
			setReady();
			
			// Wait for client connections
			for (;;) {
				// Shutdown is only checked between connections; a thread blocked in accept leaves
				// the loop only through an exception, such as the SocketException Java raises when
				// the server socket is closed.
				if ( isShutdown())
					break;
				if ( hasDebug())
					Log.debug( LABELS[ 5]);
				
				// Wait for a client to connect
				Socket sock = getServerSocket().accept();

				if ( hasDebug())
					Log.debug( LABELS[ 7] + sock.getInetAddress().getHostAddress());
				
				// This inner try keeps a failure to create or start one session from ending the
				// accept loop.
				try {
				
					// Create a client connection object
					ServerSession conn = ServerSession.createConnection( new PrefixedSocket( sock), getServer(), getSessionOptions());

					// Start the session in a new thread
					Thread seshThread = new Thread( conn);
					// Daemon session threads do not on their own keep the JVM running.
					seshThread.setDaemon( true);
					// The thread name joins a label, the session id and the client's host address.
					seshThread.setName( LABELS[ 6] + conn.getSessionId() + "" + sock.getInetAddress().getHostAddress());
					seshThread.start();

				} catch ( Exception ex) {

					// DEBUG
					if ( hasDebug())
						Log.debug( LABELS[ 3] + ex.toString());
				}
			}
		}
		catch ( SocketException ex) {

			// Errors are not reported once the listener has been shut down
			if ( isShutdown() == false) {
				Log.debug( LABELS[ 1] + ex.toString());
				Log.error( ex);
			}
		}
		catch ( Exception ex) {
			// As with the SocketException above, an error that arrives after shutdown is not
			// logged.
			if ( isShutdown() == false) {
	
				// DEBUG
				Log.debug( LABELS[ 4] + ex.toString());
				Log.error( ex);
			}
		}

		// Logged under debug however the loop ended.
		if ( hasDebug())
			Log.debug( LABELS[ 2]);
	}
	
	/**
	 * Start the client listener thread
	 *
	 * @param server Server
	 * @param dbg boolean
	 * @exception Exception
	 */
	public static final void startListener(Server server, boolean dbg)
		throws Exception {

		// Get the port and address details from the server
		Channel chan = server.getChannel();

		// Initialize the listener details
		Listener listener = new ListenerThread(server, chan.getPort(), chan.getBindAddress(), dbg);
		// The order is initialize, register, start: an exception from initialize propagates before
		// the server learns of the listener, and run is only entered after initialize has
		// returned.
		listener.initialize();

		// Register the listener with the server
		server.addListener( listener);

		// Start the listener thread
		Thread listThread = new Thread( listener);
		listThread.setName( LABELS[ 9]);
		// Unlike the session threads it creates, the listener thread is not a daemon.
		listThread.start();
		
		// DEBUG
		if ( dbg)
			Log.debug( LABELS[ 8]);
	}

	/**
	 * Decode a string constant
	 *
	 * @param str String
	 * @return String
	 */
	private static String decode( String str) {
		// Each character is XORed with one of five fixed values chosen by its index modulo 5, so
		// applying decode twice gives back the input; the result is interned.
		char[] chars = str.toCharArray();
		for ( int idx = 0; idx < chars.length; idx++) {
			int key;
			switch ( idx % 5) {
				case 0:
					key = 111;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 87;
					break;
			}
			chars[ idx] = (char) ( chars[ idx] ^ key);
		}
		return new String( chars).intern();
	}
}
