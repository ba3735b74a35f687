/*
 * Exposes the logger's level and configuration reload as a JMX MBean. Each operation forwards
 * straight to static methods of Logger, so this class keeps no state of its own.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger;

import javax.management.ObjectName;

/**
 * MBean over the application logger.
 */
public class LoggerConfigManager implements LoggerConfigManagerMBean {
    public static final String OBJECT_NAME_STR = "fenbeTix:name=LoggerConfigManager";

    /**
     * Built once in the static block below from OBJECT_NAME_STR; it stays null if that
     * construction throws.
     */
    public static ObjectName OBJECT_NAME = null;

    static {
        try {
            OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
        } catch (Exception e) {
        }
    }

    public int getLevel() {
        return Logger.getLevelInt();
    }

    public void setLevel(int level) {
        Logger.setLevelInt(level);
    }

    public void updateLoggerConfig() {
        Logger.updateLoggerConfig();
    }
}
