/*
 * Gives each thread its own Random, seeded from the clock on that thread's first access.
 */
package com.fenbetix.protocol.snmp;

import java.util.Random;

final class RandomThreadLocal extends ThreadLocal {
    protected synchronized Object initialValue() {
        return new Random(System.currentTimeMillis());
    }
}
