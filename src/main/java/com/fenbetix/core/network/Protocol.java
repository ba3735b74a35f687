/*
 * Numeric protocol codes that the transport classes return from getType.
 */
package com.fenbetix.core.network;

public interface Protocol {

    public static final int UDP = 0;
    public static final int TCP = 1;
}
