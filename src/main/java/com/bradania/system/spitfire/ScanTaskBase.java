package com.bradania.system.spitfire;

import com.drabedor.SmbServer;
import com.drabedor.LauncherConfig;
import com.drabedor.XmlLauncherConfig;
import com.drabedor.netbios.win32.Win32NetBIOS;
import com.drabedor.LaunchedServer;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class ScanTaskBase {
    private Logger log = Logger.getLogger(this.getClass().getName());

    protected static boolean running = false;
    protected static boolean paused = true;
    protected static boolean initialized = true;

    private static final String[] strings;

    static {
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
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected ScanTaskBase() {
    }

    protected final void setPaused(boolean paused) {
        ScanTaskBase.paused = paused;
    }

    protected void processDocument(Document doc) {
        try {
            LauncherConfig scanList = buildScanList(doc);

            // all good
            runScan(scanList);
        } catch (Exception ex) {
            log.fatal(strings[0], ex);
        }
    }

    /**
     * Starts all scans and waits until a stop is requested, then stops them.
     * Scans that are still active are shut down at the end.
     */
    protected void runScan(LauncherConfig scanList) {
        running = false;

        // enumerate domains and network names
        if (scanList.isWindowsNetbios()) {
            Win32NetBIOS.enumerate();
        }

        try {
            // build scan list
            if (scanList.isServerList()) {
                // add enumerated network names tasks
                if (scanList.isNameServer()) {
                    scanList.addServer(createNetbiosScanner(scanList));
                }

                // add all scans
                scanList.addServer(createScanner(scanList));
            }

            // start all scans
            for (int i = 0; i < scanList.getServerCount(); i++) {
                LaunchedServer proxy = scanList.getServer(i);
                log.info(strings[4] + proxy.getName());
                scanList.getServer(i).start();
            }

            boolean ready = com.drabedor.util.LauncherConsole.isInteractive();

            // wait until a stop is requested
            while (!running) {
                if (ready && paused) {
                    if (com.drabedor.util.LauncherConsole.read() == 120) {
                        running = true;
                    }
                } else {
                    try {
                        Thread.currentThread();
                        Thread.sleep(500L);
                    } catch (InterruptedException ie) {
                        log.info(strings[1]);
                    }
                }
            }

            // stop scans
            for (int i = scanList.getServerCount() - 1; i >= 0; i--) {
                LaunchedServer proxy = scanList.getServer(i);
                log.info(strings[3] + proxy.getName() + strings[2]);
                proxy.shutdown(false);
            }
        } catch (Exception ex) {
            log.fatal(strings[5], ex);
        } finally {
            // send shutdown requests to the scans still active
            for (int i = scanList.getServerCount() - 1; i >= 0; i--) {
                LaunchedServer proxy = scanList.getServer(i);
                if (proxy.isActive()) {
                    proxy.shutdown(true);
                }
            }
        }
    }

    // ACCESS

    public static final void initialize(String[] args) {
        running = true;
    }

    protected final LaunchedServer createScanner(LauncherConfig channel) throws Exception {
        LaunchedServer scanner = new SmbServer(channel);

        return scanner;
    }

    protected final LaunchedServer createNetbiosScanner(LauncherConfig channel) throws Exception {
        LaunchedServer netFolder = new com.drabedor.netbios.NameServer(channel);

        return netFolder;
    }

    protected LauncherConfig buildScanList(Document hunspellDocument) throws Exception {
        // create scan list
        XmlLauncherConfig tl = new XmlLauncherConfig();

        // load from config
        tl.load(hunspellDocument);

        return tl;
    }
}
