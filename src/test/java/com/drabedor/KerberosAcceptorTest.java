package com.drabedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against a KDC of Apache Kerby started on this machine.
 */
public class KerberosAcceptorTest {

  private static final String REALM = "DRABEDOR.TEST";
  private static SimpleKdcServer kdc;
  private static File keytab;

  @BeforeClass
  public static void startKdc() throws Exception {
    File dir = Files.createTempDirectory("kdc").toFile();
    int port;
    try (ServerSocket probe = new ServerSocket(0)) {
      port = probe.getLocalPort();
    }
    kdc = new SimpleKdcServer();
    kdc.setWorkDir(dir);
    kdc.setKdcRealm(REALM);
    kdc.setKdcHost("localhost");
    kdc.setAllowUdp(false);
    kdc.setKdcTcpPort(port);
    kdc.init();
    kdc.start();
    keytab = new File(dir, "test.keytab");
    kdc.createPrincipal("client@" + REALM, "client-secret");
    kdc.createPrincipal("cifs/localhost@" + REALM, "service-secret");
    kdc.exportPrincipals(keytab);
    System.setProperty("java.security.krb5.conf", new File(dir, "krb5.conf").getPath());
  }

  @AfterClass
  public static void stopKdc() throws Exception {
    kdc.stop();
  }

  private static Subject login(final String principal, final boolean initiator) throws Exception {
    Configuration config = new Configuration() {
      public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
        Map options = new HashMap();
        options.put("useKeyTab", "true");
        options.put("keyTab", keytab.getPath());
        options.put("principal", principal);
        options.put("storeKey", "true");
        options.put("doNotPrompt", "true");
        options.put("isInitiator", String.valueOf(initiator));
        return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
            AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
      }
    };
    LoginContext ctx = new LoginContext("test", new Subject(), null, config);
    ctx.login();
    return ctx.getSubject();
  }

  @Test
  public void acceptsAClientTokenAndRefusesACorruptOne() throws Exception {
    byte[] token = Subject.doAs(login("client@" + REALM, true), new PrivilegedExceptionAction<byte[]>() {
      public byte[] run() throws Exception {
        GSSManager manager = GSSManager.getInstance();
        GSSContext ctx = manager.createContext(manager.createName("cifs@localhost", GSSName.NT_HOSTBASED_SERVICE),
            new Oid("1.2.840.113554.1.2.2"), null, GSSContext.DEFAULT_LIFETIME);
        return ctx.initSecContext(new byte[0], 0, 0);
      }
    });
    Subject acceptor = login("cifs/localhost@" + REALM, false);
    SecurityResult result = (SecurityResult) Subject.doAs(acceptor,
        new AcceptSecurityContextAction("cifs/localhost@" + REALM, token));
    assertNotNull(result);
    assertEquals("client@" + REALM, result.getSource().toString());

    byte[] corrupt = token.clone();
    for (int i = token.length / 2; i < token.length; i++)
      corrupt[i] ^= 0x5A;
    assertNull(Subject.doAs(acceptor, new AcceptSecurityContextAction("cifs/localhost@" + REALM, corrupt)));
  }
}
