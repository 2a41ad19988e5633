package com.bradania.system.spitfire.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Helper class for executing operating system commands
 */
public class ProcessExecutor {

  protected ProcessExecutor() {}
    
  public static int execute(String args[]) throws IOException, InterruptedException {
	  return executeWithEnv(args, null, (StringBuffer) null);
  }

  public static int execute(String args[], StringBuffer stdoutAndErr) throws IOException, InterruptedException {
	  return executeWithEnv(args, null, stdoutAndErr);
  }

  public static int execute(String args[], List stdoutAndErr) throws IOException, InterruptedException {
	  return executeWithEnv(args, null, stdoutAndErr);
  }

  public static int executeWithEnv(String args[], String env[], StringBuffer stdoutAndErr) throws IOException, InterruptedException {
    Process process;
    if (env != null) {
      process = Runtime.getRuntime().exec(args, env);
    } else {
      process = Runtime.getRuntime().exec(args);
    }
    process.waitFor();
    int exitStatus = process.exitValue();

    if (stdoutAndErr != null) {
      BufferedReader stdErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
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
      BufferedReader stdOut = new BufferedReader(new InputStreamReader(process.getInputStream()));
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
    int exitStatus = process.waitFor();
    
    if (stdoutAndErr != null) {
      BufferedReader stdErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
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
      BufferedReader stdOut = new BufferedReader(new InputStreamReader(process.getInputStream()));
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
  
  // When non-zero, only a single line is read from each output stream.
  public static int drainFlag = 0; 
  
}
