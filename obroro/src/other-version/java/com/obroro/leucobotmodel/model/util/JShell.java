package com.obroro.leucobotmodel.model.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Gerencia uma chamada externa para o shell.
 *
 */
public class JShell {

    private static final Logger log = Logger.getLogger(JShell.class);

    /**
     * Shell executando 1 comando
     * @param commands comando a ser executado
     */
    public static void sh(String... commands) {
        // With no extra variables, the child inherits this process's environment unchanged.
        sh(Arrays.asList(commands), null);
    }

    /**
     * Shell executando 1 comando com variaveis de ambiente
     * @param commands comando a ser executado
     * @param environmentVariables variaveis de ambiente
     */
    public static void sh(List<String> commands, Map<String, String> environmentVariables) {
        // Rejects an empty list here, before ProcessBuilder would fail at start().
        if (commands.isEmpty()) {
            throw new IllegalArgumentException("Commands nao pode ser vazio");
        }

        // somente o programa, pois os argumentos podem conter senhas
        log.debug("command: " + commands.get(0));

        try {
            final ProcessBuilder pb = new ProcessBuilder(commands);
            // Given variables are added on top of the inherited environment and replace any with
            // the same name.
            if (environmentVariables != null && !environmentVariables.isEmpty()) {

                log.debug("env: " + environmentVariables.keySet());
                pb.environment().putAll(environmentVariables);
            }

            // Standard output is discarded, so a full pipe never blocks the child.
            pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
            final Process process = pb.start();

            // The child's stderr is copied to this process's stderr line by line until the child
            // closes it.
            try (final BufferedReader buf = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                for (String line = buf.readLine(); line != null; line = buf.readLine()) {
                    System.err.println(line);
                }
            }

            // Blocks until the child exits; a nonzero exit status throws.
            final int exitCode = process.waitFor();
            process.destroy();
            if (exitCode != 0) {
                throw new IllegalStateException("Comando " + commands.get(0) + " falhou com status " + exitCode);
            }

            log.info("===> Comando executado com sucesso");
        } catch (final IOException | InterruptedException ex) {
            // IO and interrupt errors are logged and rethrown, keeping the interrupt flag, so
            // callers know the command failed.
            log.error(ex.getMessage(), ex);
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException(ex);
        }
    }
}
