package com.esri.mo2.ui.cmn;

import com.esri.mo2.util.MessageCentre;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProgramLauncher {

  /**
  * makes call to runtime and launches application
  */
  public static Process runCommand (String executeString) throws IOException {
    // Starts the command without waiting; the caller owns the returned process. Runtime.exec
    // splits the string on whitespace, so arguments cannot contain spaces.
    Process process = null;

    try {
      process = Runtime.getRuntime().exec(executeString);
      BufferedReader bufferedReader = null;
      InputStream procInputStream = process.getInputStream();
      InputStreamReader inputStreamReader = new InputStreamReader(procInputStream);
      bufferedReader = new BufferedReader(inputStreamReader);
      bufferedReader = null;
    } catch (IOException ex) {
      throw new IOException();
    }
    return process;
  }




  /**
   * makes call to runtime, launches application, waits for it and returns its output lines
   */
  public static String[] runCommandandWait (String executeString) throws IOException {
    Process process = null;

    ArrayList list = new ArrayList();
    process = Runtime.getRuntime().exec(executeString);

    InputStream in = process.getInputStream();
    drain(process.getErrorStream());
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

    try {
      // All standard output is read to end before waiting, and the error stream is drained in the
      // background, so the child is never blocked on a full output pipe.
      String line;
      while ((line = reader.readLine()) != null) {
        list.add(line);
      }

      try {
        process.waitFor();
      }
      catch (InterruptedException ex) {
        MessageCentre.get().log("process was interrupted", ex);
        Thread.currentThread().interrupt();
        return (String[])list.toArray(new String[0]);
      }

      // A non-zero exit is only logged; the collected lines are still returned, and no output gives
      // an empty array.
      if (process.exitValue() != 0) {
        MessageCentre.get().log("exit value was non-zero", "exit value was non-zero", 1);
      }

      return (String[])list.toArray(new String[0]);
    } finally {
      reader.close();
      process.getOutputStream().close();
    }
  }

  private static void drain(final InputStream stream) {
    Thread thread = new Thread() {
      public void run() {
        byte[] buffer = new byte[4096];
        try {
          while (stream.read(buffer) != -1) {
          }
        } catch (IOException ignored) {
        } finally {
          try {
            stream.close();
          } catch (IOException ignored) {
          }
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
  }
}
