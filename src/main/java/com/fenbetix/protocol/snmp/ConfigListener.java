package com.fenbetix.protocol.snmp;

/**
 * Told of every change made through a {@link DefaultAgentConfig}. A null event means the config
 * is being reset for a reload.
 */
public interface ConfigListener {
    /**
     * Implementations must accept a null evt, which signals a reset before a reload.
     */
    void propertyChange(ConfigChangeEvent evt);
}
