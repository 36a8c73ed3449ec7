/*
 * Sets the root logger's level from an ELogLevel at startup. It adds a basic console setup only
 * when nothing else configured log4j.
 */
package com.obroro.leucobotcommons.commons.util;

import com.obroro.leucobotcommons.commons.enums.ELogLevel;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Applies the LOG_LEVEL setting to log4j. The appenders come from log4j.properties on the class
 * path root.
 */
public final class JLoggerUtil {

    private JLoggerUtil() {
    }

    /**
     * Sets the root logger's level; null means INFO. If log4j found no configuration, a console
     * appender is added first so the messages are not lost.
     */
    public static void start(ELogLevel level) {
        Logger root = Logger.getRootLogger();
        // An empty appender list on the root logger means no configuration was loaded.
        if (!root.getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        ELogLevel chosen = level == null ? ELogLevel.INFO : level;
        root.setLevel(chosen.getLevel());
        // Logged at INFO level, so this line does not appear when the chosen level is WARN, ERROR,
        // FATAL or OFF.
        root.info("Nível de log: " + chosen.name());
    }
}
