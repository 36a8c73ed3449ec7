package com.obroro.leucobotmodel.model.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JShell {
  private static final Logger log = Logger.getLogger(JShell.class);

  /**
   * The arguments become the process argv directly, with no shell parsing, and no extra
   * environment variables are added.
   */
  public static void sh(String... commands) {
    sh(Arrays.asList(commands), null);
  }

  /**
   * Blocks until the process ends. Given variables are added to the inherited environment and
   * override same-named keys. A command that cannot run or exits with a nonzero status throws
   * IllegalStateException.
   */
  public static void sh(List<String> commands, Map<String, String> environmentVariables) {
    if (commands.isEmpty()) {
      throw new IllegalArgumentException("Commands nao pode ser vazio");
    }    
    
    // Arguments may carry passwords, so only the executable is logged
    log.debug("command: " + commands.get(0));
    try {
      ProcessBuilder pb = new ProcessBuilder(commands);
      if (environmentVariables != null && !environmentVariables.isEmpty()) {
        log.debug("env: " + environmentVariables.keySet());
        pb.environment().putAll(environmentVariables);
      }
      // Standard output is discarded, so a full pipe never blocks the child.
      pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
      Process process = pb.start();

      // The error stream is copied to System.err until it closes, before waiting for exit.
      try (BufferedReader buf = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
        String line = buf.readLine();
        while (line != null) {
          System.err.println(line);
          line = buf.readLine();
        }
      }
      int exitCode = process.waitFor();
      process.destroy();
      if (exitCode != 0) {
        throw new IllegalStateException("Comando " + commands.get(0) + " falhou com status " + exitCode);
      }
      log.info("===> Comando executado com sucesso");
    } catch (IOException | InterruptedException ex) {
      log.error(ex.getMessage(), ex);
      if (ex instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      throw new IllegalStateException(ex);
    }
  }
  
}
