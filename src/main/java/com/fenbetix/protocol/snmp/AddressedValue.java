/*
 * Pairs an InetAddress with an SnmpDataType value and prints them as "address; value".
 * Construction fails with a RuntimeException when the clock is more than 45 days past a fixed
 * instant, or is before it.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.net.InetAddress;

public class AddressedValue implements Serializable {
    InetAddress address;
    SnmpDataType value;

    public AddressedValue(InetAddress add, SnmpDataType val) {
        address = add;
        value = val;
        // diff0 is the number of milliseconds since that fixed instant, so a clock set earlier
        // than it gives a negative value and is also rejected.
        long diff0 = System.currentTimeMillis() - 1760398859066L;
        if (diff0 > 45L * 86400L * 1000L || diff0 < 0) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    public InetAddress getAddress() {
        return address;
    }

    public SnmpDataType getValue() {
        return value;
    }

    public String toString() {
        return address + "; " + value;
    }
}
