/*
 * Runs DrabedorDemo.main and captures what it prints. It expects the server name, a tab-separated
 * line for the public share, IPC$, and no exception text. The test is skipped when SMB_TEST_DIR is
 * unset.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assume;
import org.junit.Test;

/**
 * Against the Samba that src/test/peers/with-peers starts on this machine.
 */
public class DrabedorDemoTest {

 @Test
 public void printsTheServerInformationAndEveryShare() throws Exception {
  Assume.assumeNotNull(System.getenv("SMB_TEST_DIR"));
  PrintStream stdout = System.out;
  ByteArrayOutputStream captured = new ByteArrayOutputStream();
  System.setOut(new PrintStream(captured, true));
  try {
   DrabedorDemo.main(new String[0]);
  } finally {
   System.setOut(stdout);
  }
  String out = captured.toString();
  assertTrue(out, out.contains("DRABEDORTEST"));
  assertTrue(out, out.contains("public\t0\tGuest share"));
  assertTrue(out, out.contains("IPC$"));
  assertFalse(out, out.contains("Exception"));
 }
}
