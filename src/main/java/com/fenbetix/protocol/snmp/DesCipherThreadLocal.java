package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import javax.crypto.Cipher;

final class DesCipherThreadLocal extends ThreadLocal {
    /**
     * Each thread gets its own DES/CBC cipher, because Cipher instances are not thread-safe. SNMP
     * DES privacy pads to 8 bytes itself and sends no padding block, so the cipher adds none.
     */
    protected synchronized Object initialValue() {
        try {
            Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
            if (CipherState.firstUse) {
                CipherState.firstUse = false;
                Logger.info("Cipher initialized");
            }
            return c;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
