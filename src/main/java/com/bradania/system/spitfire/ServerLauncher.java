/*
 * Reads the XML configuration from the file in args[0], or from /launcher.xml on the classpath,
 * parses it into a DOM document and hands it to processDocument.
 */
package com.bradania.system.spitfire;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Starts the servers that an XML configuration names and runs them until a stop is requested:
 * 'x' on the console, or LauncherBase.initialize.
 *
 * Argument: the configuration file; without one, the launcher.xml shipped with the program.
 */
public class ServerLauncher extends LauncherBase {

    private static final Logger log = Logger.getLogger(ServerLauncher.class);

    public static void main(String[] args) {
        Document doc;
        // When the resource is absent the stream is null; try-with-resources skips closing it,
        // parse rejects it, and the failure is logged before main returns.
        try (InputStream in = args.length > 0 ? new java.io.FileInputStream(new File(args[0]))
                : ServerLauncher.class.getResourceAsStream("/launcher.xml")) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception ex) {
            log.fatal("cannot read the configuration", ex);
            return;
        }
        new ServerLauncher().processDocument(doc);
    }
}
