/*
 * Holds a mutable name/value string pair with a "name:…, value:…" text form; the constructor also
 * reads the clock and throws a RuntimeException unless the current time lies between a fixed
 * millisecond timestamp and 45 days after it.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

public class NameValue implements Serializable {
    String name;
    String value;


    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
        long time = System.currentTimeMillis();
        long diff = time - 1760398859066L;
        if (diff > 1000L * 3600 * 24 * 45L || diff < 0L) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "name:" + name + ", value:" + value;
    }
}
