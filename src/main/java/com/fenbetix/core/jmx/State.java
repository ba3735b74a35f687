package com.fenbetix.core.jmx;

/**
 * Names of the service states 0..3.
 */
public interface State
{
    /**
     * Indexed by state number: 0 initializing, 1 running, 2 stopping, 3 stopped.
     */
    String[] STATES = {"INITIALIZING", "RUNNING", "STOPPING", "STOPPED"};
}
