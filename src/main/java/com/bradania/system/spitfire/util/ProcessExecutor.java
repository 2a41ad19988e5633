/*
 * Runs an operating system command as a child process and returns its exit status once it has
 * finished. Every public method ends in one of the two executeWithEnv overloads. Each starts the
 * process with Runtime.exec and hands it to waitFor to drain both output streams into memory. When
 * a collector is given, it then copies the captured lines into it, all standard error lines before
 * all standard output lines. The static drainFlag is shared by every caller and limits how many
 * lines are copied.
 */
package com.bradania.system.spitfire.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Helper class for executing operating system commands
 */
public class ProcessExecutor {

  /**
   * Protected, so the class cannot be instantiated from outside its package or subclasses; every
   * method is static.
   */
  protected ProcessExecutor() {}
    
  public static int execute(String args[]) throws IOException, InterruptedException {
	  // The cast selects the StringBuffer overload; a bare null would match both it and the List
	  // overload and not compile.
	  return executeWithEnv(args, null, (StringBuffer) null);
  }

  public static int execute(String args[], StringBuffer stdoutAndErr) throws IOException, InterruptedException {
	  return executeWithEnv(args, null, stdoutAndErr);
  }

  public static int execute(String args[], List stdoutAndErr) throws IOException, InterruptedException {
	  return executeWithEnv(args, null, stdoutAndErr);
  }

  /**
   * A null env makes the child inherit this process's environment; otherwise each entry is a
   * name=value pair. Output is copied to the buffer only after the child has exited.
   */
  public static int executeWithEnv(String args[], String env[], StringBuffer stdoutAndErr) throws IOException, InterruptedException {
    Process process;
    if (env != null) {
      process = Runtime.getRuntime().exec(args, env);
    } else {
      process = Runtime.getRuntime().exec(args);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
    waitFor(process, out, err);
    // waitFor has already waited for the child, so exitValue returns the status instead of
    // throwing IllegalThreadStateException.
    int exitStatus = process.exitValue();

    if (stdoutAndErr != null) {
      // readLine strips line terminators, so each line is re-terminated with a newline here.
      BufferedReader stdErr = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(err.toByteArray())));
      while (true) {
        String line = stdErr.readLine();
        if (line == null)
          break;
        stdoutAndErr.append(line).append("\n");
        if (drainFlag != 0) break;
      }
      try {
        stdErr.close();
      } catch (Exception e) {
      }
      BufferedReader stdOut = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(out.toByteArray())));
      while (true) {
        String line = stdOut.readLine();
        if (line == null)
          break;
        stdoutAndErr.append(line).append("\n");  
        if (drainFlag != 0) break;
      }
      try {
        stdOut.close();        
      } catch (Exception e) {
      }
    }
    return exitStatus;
  }

  public static int executeWithEnv(String args[], String env[], List stdoutAndErr) throws IOException, InterruptedException {
    Process process;
    if (env != null) {
      process = Runtime.getRuntime().exec(args, env);
    } else {
      process = Runtime.getRuntime().exec(args);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
    // Unlike the StringBuffer overload, the status comes straight from waitFor, and each line is
    // added to the list without its terminator.
    int exitStatus = waitFor(process, out, err);
    
    if (stdoutAndErr != null) {
      BufferedReader stdErr = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(err.toByteArray())));
      while (true) {
        String line = stdErr.readLine();
        if (line == null)
          break;
        stdoutAndErr.add(line);
        if (drainFlag != 0) break;
      }
      try {
        stdErr.close();
      } catch (Exception e) {
      }
      BufferedReader stdOut = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(out.toByteArray())));
      while (true) {
        String line = stdOut.readLine();
        if (line == null)
          break;
        stdoutAndErr.add(line);
        if (drainFlag != 0) break;
      }
      try {
        stdOut.close();        
      } catch (Exception e) {
      }
    }    
    return exitStatus;
  }
  
  /**
   * Waits for a child process while reading its output and error streams to their ends, so that
   * the child never blocks on a full pipe.
   */
  private static int waitFor(final Process process, ByteArrayOutputStream out, final ByteArrayOutputStream err) throws IOException, InterruptedException {
    // Standard error is copied on its own thread while this thread copies standard output, so a
    // child filling one pipe cannot stall while the other is read; an IOException here just ends
    // the error copy early.
    Thread errReader = new Thread() {
      public void run() {
        try {
          process.getErrorStream().transferTo(err);
        } catch (IOException e) {
        }
      }
    };
    errReader.start();
    process.getInputStream().transferTo(out);
    // Joining before returning guarantees err holds all copied bytes when the caller reads it.
    errReader.join();
    return process.waitFor();
  }

  // When non-zero, only a single line is read from each output stream.
  public static int drainFlag = 0; 
  
}
