package com.fenbetix.protocol.snmp;

/**
 * Flag holder read by DesCipherThreadLocal; a plain static field left at false.
 */
class CipherState
{
    /**
     * Package-private and not final, so any class in this package can change it; nothing here sets
     * it.
     */
    static boolean firstUse = false;
}
