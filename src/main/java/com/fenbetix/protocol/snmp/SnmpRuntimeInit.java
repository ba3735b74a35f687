package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The USM privacy and authentication functions on the JDK's JCE: DES-CBC (RFC 3414), 3DES-EDE
 * (draft-reeder-snmpv3-usm-3desede), AES-128/192/256-CFB (RFC 3826 and its 192/256 extension)
 * and HMAC-MD5, HMAC-SHA-1, HMAC-SHA-224/256/384/512.
 */
class SnmpRuntimeInit
{
  /**
   * A ThreadLocal gives each thread its own Cipher for each direction, as a Cipher holds state
   * between init and doFinal.
   */
  private static final ThreadLocal encryptCipher = new DesCipherThreadLocal();
  private static final ThreadLocal decryptCipher = new DesCipherThreadLocal();

  // the 64-bit salt counter of RFC 3826, started at a random value
  private static long salt = new SecureRandom().nextLong();

  private static boolean initialized = false;

  /**
   * Checks once that the ciphers and MACs used are available, logging those that are not.
   */
  static synchronized void init()
  {
    if (initialized)
    {
      return;
    }
    // Set before the checks, so a missing algorithm is logged once and never checked again.
    initialized = true;
    String[] ciphers = {"DES/CBC/NoPadding", "DESede/CBC/NoPadding", "AES/CFB/NoPadding"};
    for (int i = 0; i < ciphers.length; i++)
    {
      try
      {
        Cipher.getInstance(ciphers[i]);
      }
      catch (Exception e)
      {
        Logger.error("Cipher " + ciphers[i] + " is not available: " + e);
      }
    }
    // The same names macName accepts; any other name makes it throw NoSuchAlgorithmException.
    String[] auths = {"HMAC-MD5", "HMAC-SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512"};
    for (int i = 0; i < auths.length; i++)
    {
      try
      {
        Mac.getInstance(macName(auths[i]));
      }
      catch (Exception e)
      {
        Logger.error("MAC " + auths[i] + " is not available: " + e);
      }
    }
  }

  static void initialize()
  {
    init();
  }

  private static synchronized long nextSalt()
  {
    // Synchronized so no two messages get the same salt; the old value is returned, then the
    // counter moves on.
    return salt++;
  }

  /**
   * Writes the low 32 bits of v big-endian, e.g. 0x0102030405L writes 02 03 04 05.
   */
  private static void putInt(byte[] b, int off, long v)
  {
    b[off] = (byte) (v >> 24);
    b[off + 1] = (byte) (v >> 16);
    b[off + 2] = (byte) (v >> 8);
    b[off + 3] = (byte) v;
  }

  /**
   * Pads the data with zeros to a multiple of 8 bytes (RFC 3414 8.1.1.2).
   */
  private static byte[] pad8(byte[] data, int len)
  {
    // Rounds up to whole blocks: len 13 gives 16 bytes, the last 3 zero; len 16 stays 16; len 0
    // gives none.
    byte[] padded = new byte[(len + 7) / 8 * 8];
    System.arraycopy(data, 0, padded, 0, len);
    return padded;
  }

  private static byte[] xorIv(byte[] key, int preIvOffset, byte[] salt)
  {
    byte[] iv = new byte[8];
    for (int i = 0; i < 8; i++)
    {
      // The key needs at least preIvOffset + 8 bytes and the salt at least 8.
      iv[i] = (byte) (key[preIvOffset + i] ^ salt[i]);
    }
    return iv;
  }

  /**
   * DES-CBC: the first 8 key bytes are the DES key, the next 8 the pre-IV; the IV is the pre-IV
   * XOR the salt, which is written to privParams.
   */
  static byte[] encryptDes(byte[] data, int len, byte[] privKey, byte[] privParams) throws SnmpEncodingException
  {
    try
    {
      long s = nextSalt();
      // privParams must hold at least 8 bytes; the high half goes first, so the salt reads as one
      // big-endian long.
      putInt(privParams, 0, s >> 32);
      putInt(privParams, 4, s);
      Cipher cipher = (Cipher) encryptCipher.get();
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(privKey, 0, 8, "DES"),
          new IvParameterSpec(xorIv(privKey, 8, privParams)));
      // NoPadding takes only whole 8-byte blocks, hence pad8; the ciphertext has the padded
      // length.
      return cipher.doFinal(pad8(data, len));
    }
    catch (Exception ex)
    {
      Logger.error(ex);
      throw new SnmpEncodingException(ex.toString());
    }
  }

  static byte[] decryptDes(byte[] data, int len, byte[] privKey, byte[] privParams) throws SnmpDecodingException
  {
    try
    {
      Cipher cipher = (Cipher) decryptCipher.get();
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(privKey, 0, 8, "DES"),
          new IvParameterSpec(xorIv(privKey, 8, privParams)));
      // len must be a multiple of 8, or doFinal fails and surfaces as SnmpDecodingException; pad
      // zeros stay in the result.
      return cipher.doFinal(data, 0, len);
    }
    catch (Exception ex)
    {
      throw new SnmpDecodingException(ex.toString());
    }
  }

  /**
   * 3DES-EDE in CBC mode: key bytes 0-23 are the three DES keys, 24-31 the pre-IV; the salt is
   * engineBoots followed by a local counter.
   */
  static byte[] encryptProtocol4(byte[] data, int len, byte[] privKey, byte[] privParams, int engineBoots)
      throws SnmpEncodingException
  {
    try
    {
      // engineBoots fills the first half of the salt, the low 32 bits of the counter the second.
      putInt(privParams, 0, engineBoots);
      putInt(privParams, 4, nextSalt());
      // A new Cipher for each call, unlike the per-thread ones of DES.
      Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(privKey, 0, 24, "DESede"),
          new IvParameterSpec(xorIv(privKey, 24, privParams)));
      return cipher.doFinal(pad8(data, len));
    }
    catch (Exception ex)
    {
      Logger.error(ex);
      throw new SnmpEncodingException(ex.toString());
    }
  }

  static byte[] decryptProtocol4(byte[] data, int len, byte[] privKey, byte[] privParams) throws SnmpDecodingException
  {
    try
    {
      Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(privKey, 0, 24, "DESede"),
          new IvParameterSpec(xorIv(privKey, 24, privParams)));
      return cipher.doFinal(data, 0, len);
    }
    catch (Exception ex)
    {
      throw new SnmpDecodingException(ex.toString());
    }
  }

  /**
   * The AES key length of privacy protocols 1 (AES-128), 2 (AES-192) and 3 (AES-256).
   */
  private static int aesKeyLength(int privProtocol)
  {
    // Any value but 2 or 3 gives a 16-byte key, so 1 and unknown values both mean AES-128.
    return privProtocol == 2 ? 24 : privProtocol == 3 ? 32 : 16;
  }

  /**
   * The IV of RFC 3826 3.1.2.1: engineBoots, engineTime and the 8-byte salt.
   */
  private static byte[] aesIv(int engineBoots, int engineTime, byte[] privParams)
  {
    byte[] iv = new byte[16];
    putInt(iv, 0, engineBoots);
    putInt(iv, 4, engineTime);
    // 16 bytes, the AES block size; privParams must already hold the salt, which is why encrypt
    // writes it first.
    System.arraycopy(privParams, 0, iv, 8, 8);
    return iv;
  }

  /**
   * AES in 128-bit CFB mode without padding; the salt is written to privParams.
   */
  static byte[] encrypt(String authProtocol, int privProtocol, byte[] data, int len, byte[] privKey,
                        byte[] privParams, int engineBoots, int engineTime) throws SnmpEncodingException
  {
    try
    {
      long s = nextSalt();
      putInt(privParams, 0, s >> 32);
      putInt(privParams, 4, s);
      Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(privKey, 0, aesKeyLength(privProtocol), "AES"),
          new IvParameterSpec(aesIv(engineBoots, engineTime, privParams)));
      // CFB needs no padding, so the ciphertext has exactly len bytes.
      return cipher.doFinal(data, 0, len);
    }
    catch (Exception ex)
    {
      Logger.error(ex);
      throw new SnmpEncodingException(ex.toString());
    }
  }

  static byte[] decrypt(String authProtocol, int privProtocol, byte[] data, int len, byte[] privKey,
                        byte[] privParams, int engineBoots, int engineTime) throws SnmpDecodingException
  {
    try
    {
      Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(privKey, 0, aesKeyLength(privProtocol), "AES"),
          new IvParameterSpec(aesIv(engineBoots, engineTime, privParams)));
      return cipher.doFinal(data, 0, len);
    }
    catch (Exception ex)
    {
      throw new SnmpDecodingException(ex.toString());
    }
  }

  private static String macName(String authProtocol) throws NoSuchAlgorithmException
  {
    if ("HMAC-MD5".equals(authProtocol))
    {
      return "HmacMD5";
    }
    else if ("HMAC-SHA-1".equals(authProtocol))
    {
      return "HmacSHA1";
    }
    else if ("SHA-224".equals(authProtocol))
    {
      return "HmacSHA224";
    }
    else if ("SHA-256".equals(authProtocol))
    {
      return "HmacSHA256";
    }
    else if ("SHA-384".equals(authProtocol))
    {
      return "HmacSHA384";
    }
    else if ("SHA-512".equals(authProtocol))
    {
      return "HmacSHA512";
    }
    throw new NoSuchAlgorithmException("Unknown authentication protocol " + authProtocol);
  }

  /**
   * The whole HMAC of the first len bytes; callers keep the first UsmUser.getAuthLength() bytes.
   */
  static byte[] digest(String authProtocol, byte[] data, int len, byte[] key) throws Exception
  {
    String name = macName(authProtocol);
    Mac mac = Mac.getInstance(name);
    mac.init(new SecretKeySpec(key, name));
    mac.update(data, 0, len);
    // The full MAC length, e.g. 16 bytes for HMAC-MD5 and 64 for HMAC-SHA-512.
    return mac.doFinal();
  }
}
