package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import cryptix.jce.provider.CryptixCrypto;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES algorithm related functions
 */
class UsmCrypto
{
  /** Per-thread cipher for encryption. */
  private static ThreadLocal encryptCipher;

  /** Per-thread cipher for decryption. */
  private static ThreadLocal decryptCipher;

  /** Per-thread DES key factory. */
  private static ThreadLocal keyFactory;

  /**
   * Runs once, on first use of the class; ensureLoaded exists only to trigger this block.
   */
  static
  {
    addCryptixProvider();
    encryptCipher = new EncryptCipherHolder();
    decryptCipher = new DecryptCipherHolder();
    keyFactory = new KeyFactoryHolder();
  }

  /**
   * Adds the CryptixCrypto provider.
   */
  private static boolean addCryptixProvider()
  {
    // addProvider returns -1 when a provider of that name is already installed; that case is
    // logged and the existing one stays.
    if (Security.addProvider(new CryptixCrypto()) == -1)
    {
      Logger.error("Provider entry already in file");
      return false;
    }
    return true;
  }

  //~ For encryption of PDU
  //===========================================================================
  /**
   * Encrypt the Snmp message
   * @param data data to encrypt
   * @param length number of bytes to encrypt
   * @param key 16 or 20 byte privacy key
   * @param salt [OUT]
   */
  static byte[] encrypt(byte[] data, int length, byte[] key, byte[] salt)
      throws SnmpEncodingException
  {
    try
    {
      IvParameterSpec provider = null;
      DESKeySpec desKeySpec = null;
      byte[] n = null;
      // Both accepted lengths use the same layout: bytes 0-7 form the DES key and bytes 8-15 form
      // the pre-IV. Bytes after 15 are unused.
      if (key.length != 16)
      {
        if (key.length != 20)
        {
          throw new SnmpEncodingException("Key length is not correct.");
        }
        n = copyRange(key, 0, 8);
      }
      else
      {
        n = copyRange(key, 0, 8);
      }
      //==step1==generate the key of 8 Byte
      byte[] key8 = n;
      //==step2==generate pre-Initialization Vector
      byte[] victor1 = copyRange(key, 8, 8);
      //==step3==generate Initialization Vector
      byte[] victor2 = new byte[8];
      SecureRandom random = new SecureRandom();
      random.nextBytes(victor2);
      // The random salt is handed back before the XOR so it can travel with the message; the
      // receiver rebuilds the IV from it.
      System.arraycopy(victor2, 0, salt, 0, 8);
      // The IV is the pre-IV XOR salt. For example, a pre-IV byte 0x0F with salt byte 0xF0 gives
      // 0xFF.
      victor2 = xorBytes(victor1, victor2);
      // Create a Cipher Object
      Cipher desCipher = (Cipher) encryptCipher.get();
      //pass in IV are required
      provider = new IvParameterSpec(victor2);
      //pass in the raw 8 BYTE keys
      desKeySpec = new DESKeySpec(key8);
      //==step4==initialize the object: encrypt mode
      desCipher.init(Cipher.ENCRYPT_MODE,
                     ( (SecretKeyFactory) keyFactory.get()).generateSecret(desKeySpec),
                     provider);
      //==step5==encrypt the scopedPDU
      byte[] resultData = desCipher.doFinal(data, 0, length);
      return resultData;
    }
    catch (Exception ex)
    {
      Logger.error(ex);
      throw new SnmpEncodingException(ex.toString());
    }
  }

  //~ For decryption of PDU
  //===========================================================================
  /**
   * Decrypt the Snmp message
   * @param data encrypted data
   * @param length number of bytes to decrypt
   * @param key 16 or 20 byte privacy key
   * @param salt salt received with the message
   * @return the decrypted data
   */
  static byte[] decrypt(byte[] data, int length, byte[] key, byte[] salt)
      throws SnmpDecodingException
  {
    try
    {
      IvParameterSpec provider = null;
      DESKeySpec desKeySpec = null;
      byte[] n = null;
      // Unlike encrypt, a null key is checked here and reported as a wrong key length.
      if (key == null || key.length != 16)
      {
        if (key == null || key.length != 20)
        {
          throw new Exception("Key length is not correct.");
        }
        n = copyRange(key, 0, 8);
      }
      else
      {
        n = copyRange(key, 0, 8);
      }
      //==step1==generate the key of 8 BYTE
      byte[] key8 = n;
      //==step2==generate pre-Initialization Vector
      byte[] victor1 = copyRange(key, 8, 8);
      //==step3==generate Initialization Vector
      byte[] victor2 = salt;
      // The salt must hold at least 8 bytes; a shorter one throws, and this becomes a
      // SnmpDecodingException.
      victor2 = xorBytes(victor1, victor2);
      // Create a Cipher Object
      Cipher desCipher = (Cipher) decryptCipher.get();
      //pass in IV are required
      provider = new IvParameterSpec(victor2);
      //pass in the raw 8 BYTE keys
      desKeySpec = new DESKeySpec(key8);
      //==step4==initialize the object: decrypt mode
      desCipher.init(Cipher.DECRYPT_MODE,
                     ( (SecretKeyFactory) keyFactory.get()).generateSecret(desKeySpec),
                     provider);
      //==step5==decrypt the encrypted scopedPDU
      byte[] resultData = desCipher.doFinal(data, 0, length);
      return resultData;
    }
    catch (Exception ex)
    {
      throw new SnmpDecodingException(ex.toString());
    }
  }

  //~ Authentication
  //===========================================================================
  /**
   * Computes the HMAC of the data, MD5 for "HMAC-MD5", otherwise SHA-1.
   * @param algName authentication protocol name
   * @param data data to authenticate
   * @param length number of bytes to authenticate
   * @param key authentication key
   * @return the HMAC value
   */
  static byte[] computeHmac(String algName, byte[] data, int length, byte[] key)
      throws Exception
  {
    String alg = "MD5";
    if (algName.equalsIgnoreCase("HMAC-MD5"))
    {
      alg = "MD5";
    }
    else
    {
      alg = "SHA-1";
    }
    Hmac hmac = new Hmac(alg);
    hmac.setParameter("key", key);
    hmac.update(data, 0, length);
    return hmac.doFinal();
  }

  //~ Utilities
  //===========================================================================
  /**
   * Copies a range of bytes into a new array.
   * @param data source array
   * @param startPos first byte to copy
   * @param length number of bytes to copy
   * @return the copied bytes
   */
  private static byte[] copyRange(byte[] data, int startPos, int length)
  {
    byte[] outData = new byte[length];
    System.arraycopy(data, startPos, outData, 0, length);
    return outData;
  }

  /**
   * XORs the first 8 bytes of both arrays.
   * @param srcData first array
   * @param destData second array
   * @return the 8 byte result
   */
  private static byte[] xorBytes(byte[] srcData, byte[] destData)
  {
    byte[] outData = new byte[8];
    for (int i = 0; i < 8; i++)
    {
      outData[i] = (byte) (srcData[i] ^ destData[i]);
    }
    return outData;
  }

  /**
   * Does nothing; calling it makes sure the class is initialised.
   */
  static void ensureLoaded()
  {
  }
}
