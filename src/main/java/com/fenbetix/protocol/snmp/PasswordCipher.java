package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a secret of up to 32 bytes into a fixed 32-byte block and back. The key is given as 48
 * characters '0'/'1' (48 bits); AES-128 runs over the two 16-byte blocks with a key derived from
 * those bits by SHA-256. The input is padded with zero bytes to 32.
 */
class PasswordCipher {
    private final SecretKeySpec key;

    PasswordCipher(String bits) {
        // Characters beyond the last whole byte are ignored; 48 characters give 6 bytes, and the
        // first character is the top bit.
        byte[] raw = new byte[bits.length() / 8];
        for (int i = 0; i < raw.length * 8; i++) {
            if (bits.charAt(i) == '1')
                raw[i / 8] |= (byte) (0x80 >>> (i % 8));
        }
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(raw);
            // Only the first 16 of the 32 digest bytes form the AES-128 key.
            key = new SecretKeySpec(k, 0, 16, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    void encrypt(byte[] in, byte[] out) {
        byte[] block = new byte[32];
        // Longer input is cut to 32 bytes, shorter input is zero padded, so trailing zero bytes
        // are indistinguishable from padding after decrypt.
        System.arraycopy(in, 0, block, 0, Math.min(in.length, 32));
        run(Cipher.ENCRYPT_MODE, block, out);
    }

    void decrypt(byte[] in, byte[] out) {
        // in must hold at least 32 bytes and out must have room for 32; no padding is removed.
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private void run(int mode, byte[] in, byte[] out) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(mode, key);
            c.doFinal(in, 0, 32, out, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Secret block cannot be processed: " + e);
        }
    }

    static byte[] getBytes(String s) {
        return StringUtil.toBytes(s);
    }
}
