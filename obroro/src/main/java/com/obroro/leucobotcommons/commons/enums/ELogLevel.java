/*
 * Bridges the LOG_LEVEL text setting to log4j. Each constant's name lets valueOf parse the
 * setting, and getLevel hands JLoggerUtil the matching Level. valueOf throws
 * IllegalArgumentException for any text that is not exactly one of these names.
 */
package com.obroro.leucobotcommons.commons.enums;

import org.apache.log4j.Level;

/**
 * The log levels the LOG_LEVEL setting may hold. Each constant is named exactly as the log4j
 * level it stands for, so ELogLevel.valueOf(setting) reads the stored text (default "INFO").
 */
public enum ELogLevel {

    OFF(Level.OFF),
    FATAL(Level.FATAL),
    ERROR(Level.ERROR),
    WARN(Level.WARN),
    INFO(Level.INFO),
    DEBUG(Level.DEBUG),
    TRACE(Level.TRACE),
    ALL(Level.ALL);

    private final Level level;

    ELogLevel(Level level) {
        this.level = level;
    }

    /**
     * The log4j level set on the root logger by JLoggerUtil.start.
     */
    public Level getLevel() {
        return level;
    }
}
