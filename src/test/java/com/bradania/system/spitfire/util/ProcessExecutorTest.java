/*
 * Checks that ProcessExecutor.execute returns the process's exit code and gathers lines from both
 * stdout and stderr, into either a List or a StringBuffer. The seq run prints more than a pipe
 * buffer holds, so the output must be read while the process is still running; the timeout turns a
 * stall into a failure.
 */
package com.bradania.system.spitfire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProcessExecutorTest {

  @Test
  public void exitCodeAndBothStreams() throws Exception {
    List lines = new ArrayList();
    assertEquals(3, ProcessExecutor.execute(new String[] {"sh", "-c", "echo a; echo b 1>&2; exit 3"}, lines));
    assertEquals(2, lines.size());
    assertTrue(lines.contains("a") && lines.contains("b"));
  }

  @Test(timeout = 20000)
  public void outputLargerThanThePipeDoesNotBlock() throws Exception {
    List lines = new ArrayList();
    assertEquals(0, ProcessExecutor.execute(new String[] {"seq", "100000"}, lines));
    assertEquals(100000, lines.size());
    StringBuffer text = new StringBuffer();
    assertEquals(0, ProcessExecutor.execute(new String[] {"seq", "100000"}, text));
    // In text mode a newline follows every line, including the last.
    assertTrue(text.toString().endsWith("\n100000\n"));
  }
}
