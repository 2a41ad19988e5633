/*
 * Turns a parsed XML document into a LauncherConfig and adds the name and SMB servers when the
 * configuration asks for a server list. It starts every server, then waits until stopRequested is
 * set, either by 'x' on an interactive console or by initialize, and shuts the servers down in
 * reverse order. The stop, pause and initialized flags are static, so every launcher in the
 * process shares them. Log messages come from a static table built once when the class loads.
 */
package com.bradania.system.spitfire;

import com.drabedor.SmbServer;
import com.drabedor.LauncherConfig;
import com.drabedor.XmlLauncherConfig;
import com.drabedor.netbios.win32.Win32NetBIOS;
import com.drabedor.LaunchedServer;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class LauncherBase {
    private Logger log = Logger.getLogger(this.getClass().getName());

    protected static boolean stopRequested = false;
    protected static boolean paused = true;
    protected static boolean initialized = true;

    private static final String[] strings;

    static {
        // Entries 0 to 5 are the messages logged on a document failure, an interrupted wait, the
        // two parts around a server name at shutdown, a server start, and a run failure.
        String[] values = new String[6];
        values[0] = "9:)g!7\f)";
        values[1] = "b6)j+bT5j@*0+`3";
        values[2] = "y$*7f+9p0;";
        values[3] = "y2>)7}8G";
        values[4] = "z5*-p=c~qt/?*";
        values[5] = "\u001d;/)<q+<& .";
        for (int i = 0; i < values.length; i++) {
            values[i] = unmask(values[i]);
        }
        strings = values;
    }

    // the strings are stored masked with a repeating five-value XOR key
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 110;
                    break;
            }
            // XOR with the same key gives back the input, so running unmask twice on a string
            // returns it unchanged.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interned so equal results share one String instance.
        return new String(chars).intern();
    }

    protected LauncherBase() {
    }

    protected final void setPaused(boolean paused) {
        LauncherBase.paused = paused;
    }

    protected void processDocument(Document doc) {
        try {
            LauncherConfig config = buildServerList(doc);

            // all good
            runServers(config);
        } catch (Exception ex) {
            log.fatal(strings[0], ex);
        }
    }

    /**
     * Starts all servers and waits until a stop is requested, then stops them.
     * Servers that are still active are shut down at the end.
     */
    protected void runServers(LauncherConfig config) {
        // Reset here, so a call to initialize made before runServers is lost; only one made during
        // the wait stops it.
        stopRequested = false;

        // enumerate domains and network names
        if (config.isWindowsNetbios()) {
            Win32NetBIOS.enumerate();
        }

        try {
            // build the server list
            if (config.isServerList()) {
                // add the NetBIOS name server
                if (config.isNameServer()) {
                    // The name server is added first, so it starts before the SMB server and is
                    // stopped after it.
                    config.addServer(createNameServer(config));
                }

                // add the SMB server
                config.addServer(createSmbServer(config));
            }

            // start all servers
            for (int i = 0; i < config.getServerCount(); i++) {
                LaunchedServer server = config.getServer(i);
                log.info(strings[4] + server.getName());
                config.getServer(i).start();
            }

            boolean interactive = com.drabedor.util.LauncherConsole.isInteractive();

            // wait until a stop is requested
            while (!stopRequested) {
                // With a console and paused set, which is the default, the loop blocks on a
                // console read and stops on character code 120 ('x'); otherwise it checks the flag
                // every 500 ms.
                if (interactive && paused) {
                    if (com.drabedor.util.LauncherConsole.read() == 120) {
                        stopRequested = true;
                    }
                } else {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ie) {
                        // An interrupt is only logged; the loop keeps waiting.
                        log.info(strings[1]);
                    }
                }
            }

            // stop the servers
            for (int i = config.getServerCount() - 1; i >= 0; i--) {
                LaunchedServer server = config.getServer(i);
                log.info(strings[3] + server.getName() + strings[2]);
                server.shutdown(false);
            }
        } catch (Exception ex) {
            log.fatal(strings[5], ex);
        } finally {
            // send shutdown requests to the servers still active
            for (int i = config.getServerCount() - 1; i >= 0; i--) {
                LaunchedServer server = config.getServer(i);
                if (server.isActive()) {
                    server.shutdown(true);
                }
            }
        }
    }

    // ACCESS

    public static final void initialize(String[] args) {
        // The arguments are ignored.
        stopRequested = true;
    }

    protected final LaunchedServer createSmbServer(LauncherConfig config) throws Exception {
        return new SmbServer(config);
    }

    protected final LaunchedServer createNameServer(LauncherConfig config) throws Exception {
        return new com.drabedor.netbios.NameServer(config);
    }

    protected LauncherConfig buildServerList(Document doc) throws Exception {
        // create the server list
        XmlLauncherConfig config = new XmlLauncherConfig();

        // load from config
        config.load(doc);

        return config;
    }
}
