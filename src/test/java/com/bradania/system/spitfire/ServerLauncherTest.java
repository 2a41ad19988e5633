/*
 * Runs ServerLauncher on a background thread with small XML configurations. It checks which
 * servers the XML switches start, that the SMB port accepts connections while running and refuses
 * them after stopping, and that an unreadable configuration is logged as fatal. The Launcher
 * subclass captures the LauncherConfig built from the document, so tests can count its servers
 * after the run.
 */
package com.bradania.system.spitfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import com.drabedor.LauncherConfig;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;
import org.w3c.dom.Document;

public class ServerLauncherTest {

	// a launcher that keeps the server list it builds
	static class Launcher extends ServerLauncher {
		/**
		 * Written on the launcher thread and read by the test thread after the join.
		 */
		volatile LauncherConfig servers;

		@Override
		protected LauncherConfig buildServerList(Document doc) throws Exception {
			servers = super.buildServerList(doc);
			return servers;
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick an unused port, and the socket closes at once so the
		// launcher can bind that port.
		try (ServerSocket probe = new ServerSocket(0)) {
			return probe.getLocalPort();
		}
	}

	private static Document config(String body) throws Exception {
		// Wraps the body in a launcher root element so each test passes only its switches.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(("<launcher>" + body + "</launcher>").getBytes()));
	}

	// run the launcher until its servers are up and it waits, then ask it to stop
	private static Launcher runUntilStopped(final Document doc, Runnable whileRunning) throws Exception {
		final Launcher launcher = new Launcher();
		Thread thread = new Thread(() -> launcher.processDocument(doc));
		thread.start();
		// Reaching TIMED_WAITING is taken as the sign that setup is done; if the thread never gets
		// there, this loop runs until the test's timeout.
		while (thread.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(20);
		}
		whileRunning.run();
		// This call lets the waiting processDocument return, and the join then allows it ten
		// seconds to finish.
		LauncherBase.initialize(new String[0]);
		thread.join(10000);
		assertFalse(thread.isAlive());
		return launcher;
	}

	@Test(timeout = 30000)
	public void startsBothServersAndStopsThem() throws Exception {
		final int port = freePort();
		final boolean[] accepted = new boolean[1];
		Launcher launcher = runUntilStopped(config("<servers/><nameServer/><smb port=\"" + port + "\"/>"), () -> {
			try (Socket sock = new Socket(InetAddress.getLoopbackAddress(), port)) {
				accepted[0] = true;
			} catch (Exception e) {
			}
		});
		assertTrue(accepted[0]);
		// With both the servers and nameServer switches there are two servers; the next test shows
		// the servers switch alone gives one and no switch gives none.
		assertEquals(2, launcher.servers.getServerCount());
		assertTrue(refusedSoon(port));
	}

	@Test(timeout = 30000)
	public void switchesChooseTheServers() throws Exception {
		Launcher none = runUntilStopped(config("<smb port=\"" + freePort() + "\"/>"), () -> { });
		assertEquals(0, none.servers.getServerCount());
		Launcher smbOnly = runUntilStopped(config("<servers/><smb port=\"" + freePort() + "\"/>"), () -> { });
		assertEquals(1, smbOnly.servers.getServerCount());
	}

	// the system may take a moment to close a listening socket that a thread is accepting on
	private static boolean refusedSoon(int port) throws Exception {
		// Makes up to 100 attempts 20 ms apart, about two seconds. Only ConnectException counts as
		// refused; a successful connection or any other SocketException leads to another try.
		for (int i = 0; i < 100; i++) {
			try {
				new Socket(InetAddress.getLoopbackAddress(), port).close();
			} catch (ConnectException e) {
				return true;
			} catch (java.net.SocketException e) {
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test(timeout = 10000)
	public void aConfigurationThatIsNotXmlStartsNothing() throws Exception {
		File broken = File.createTempFile("launcher", ".xml");
		Files.write(broken.toPath(), "not xml".getBytes());
		StringWriter log = new StringWriter();
		Logger.getLogger(ServerLauncher.class).addAppender(new WriterAppender(new SimpleLayout(), log));
		ServerLauncher.main(new String[] { broken.getPath() });
		// SimpleLayout writes the level, a dash and the message, which gives the FATAL - prefix.
		assertTrue(log.toString().startsWith("FATAL - cannot read the configuration"));
	}
}
