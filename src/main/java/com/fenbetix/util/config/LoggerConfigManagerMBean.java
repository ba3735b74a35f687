package com.fenbetix.util.config;

/**
 * Management interface of the logger: its level and the reload of its configuration file.
 */
public interface LoggerConfigManagerMBean {
    /**
     * @return the level: 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off
     */
    int getLevel();

    /**
     * @param level 0 debug, 1 info, 2 warn, 3 error, 4 fatal, 5 off; any other value is ignored
     */
    void setLevel(int level);

    /**
     * Reloads the logger configuration file from the config directory.
     */
    void updateLoggerConfig();
}
