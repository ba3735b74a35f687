package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * One change of the agent config: the element (or name) it concerns, what changed, and the old
 * and new values.
 */
public class ConfigChangeEvent implements Serializable {
    /**
     * All four fields are final and set only by the constructor, so an event never changes after
     * it is built.
     */
    private final String source;
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    /**
     * No argument is checked; any of them may be null.
     */
    public ConfigChangeEvent(String source, String propertyName, Object oldValue, Object newValue) {
        this.source = source;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getSource() {
        return source;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
