/*
 * Checks the SNMP user-security crypto helpers against fixed expected bytes. UsmUser.generateKey
 * turns a password and an engine ID into a localised key, SnmpRuntimeInit.digest computes keyed
 * digests, and SnmpRuntimeInit's encrypt and decrypt methods run the DES, triple-DES and AES
 * privacy ciphers. Each test stands alone; the only shared pieces are the ENGINE constant and the
 * hex helper that turns expected strings into bytes. Encryption fills a salt array the caller
 * supplies, and every round trip passes that same array back to decryption.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * USM key localisation, HMAC and privacy ciphers against published vectors.
 */
public class UsmCryptoTest {

	/**
	 * Drops spaces, then parses two hex digits per byte, so "01 ff" gives {1, -1}; an odd trailing
	 * digit is ignored because length / 2 rounds down.
	 */
	static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/**
	 * Engine ID shared by all six localisation vectors below.
	 */
	static final byte[] ENGINE = hex("000000000000000000000002");

	@Test
	public void mainPrintsSampleAes256Key() throws Exception {
		// Redirects standard output so the key printed by UsmUser.main can be inspected; the
		// finally block puts the original stream back even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			UsmUser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		byte[] engine = {0, 0, 29, 59, 0, 0, 0, -95, -121, -2, -20, -40};
		// Only the first byte of the localised key is searched for in the printed text, as two
		// lower-case hex digits.
		byte[] localized = UsmUser.generateKey("HMAC-SHA-1", "1234567890".getBytes(), engine);
		String printed = buf.toString().toLowerCase();
		assertTrue(printed, printed.contains(String.format("%02x", localized[0] & 0xff)));
		// The five-argument overload is expected to stretch the key to 32 bytes, with the 20-byte
		// SHA-1 localised key as its prefix.
		byte[] key = UsmUser.generateKey("HMAC-SHA-1", "1234567890", engine, 3, true);
		assertEquals(32, key.length);
		assertArrayEquals(localized, Arrays.copyOf(key, 20));
	}

	@Test
	public void keyLocalisationMatchesRfc3414AndRfc7860() throws Exception {
		byte[] pw = "maplesyrup".getBytes(StandardCharsets.US_ASCII);
		// Each key is as long as its hash output: 16 bytes for MD5, up to 64 for SHA-512.
		assertArrayEquals(hex("526f5eed9fcce26f8964c2930787d82b"), UsmUser.generateKey("HMAC-MD5", pw, ENGINE));
		assertArrayEquals(hex("6695febc9288e36282235fc7151f128497b38f3f"), UsmUser.generateKey("HMAC-SHA-1", pw, ENGINE));
		assertArrayEquals(hex("0bd8827c6e29f8065e08e09237f177e410f69b90e1782be682075674"),
				UsmUser.generateKey("SHA-224", pw, ENGINE));
		assertArrayEquals(hex("8982e0e549e866db361a6b625d84cccc11162d453ee8ce3a6445c2d6776f0f8b"),
				UsmUser.generateKey("SHA-256", pw, ENGINE));
		assertArrayEquals(hex("3b298f16164a11184279d5432bf169e2d2a48307de02b3d3f7e2b4f36eb6f0455a53689a3937eea07319a633d2ccba78"),
				UsmUser.generateKey("SHA-384", pw, ENGINE));
		assertArrayEquals(hex("22a5a36cedfcc085807a128d7bc6c2382167ad6c0dbc5fdff856740f3d84c099ad1ea87a8db096714d9788bd544047c9021e4229ce27e4c0a69250adfcffbb0b"),
				UsmUser.generateKey("SHA-512", pw, ENGINE));
	}

	@Test
	public void hmacMatchesRfc2202AndRfc4231() throws Exception {
		byte[] data = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
		byte[] key = "Jefe".getBytes(StandardCharsets.US_ASCII);
		String[][] cases = {
				{"HMAC-MD5", "750c783e6ab0b503eaa86e310a5db738"},
				{"HMAC-SHA-1", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"},
				{"SHA-224", "a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44"},
				{"SHA-256", "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"},
				{"SHA-384", "af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e8e2240ca5e69e2c78b3239ecfab21649"},
				{"SHA-512", "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737"}};
		// The protocol name is also the assertion message, so a failure names the algorithm that
		// differed.
		for (String[] c : cases)
			assertArrayEquals(c[0], hex(c[1]), SnmpRuntimeInit.digest(c[0], data, data.length, key));
		// only the first len bytes are authenticated
		byte[] longer = Arrays.copyOf(data, data.length + 5);
		// Five trailing zero bytes past len must leave the MD5 digest unchanged.
		assertArrayEquals(hex(cases[0][1]), SnmpRuntimeInit.digest("HMAC-MD5", longer, data.length, key));
		try {
			// An unknown protocol name must raise NoSuchAlgorithmException; the empty catch is the
			// passing path.
			SnmpRuntimeInit.digest("HMAC-FOO", data, data.length, key);
			fail("unknown protocol accepted");
		} catch (java.security.NoSuchAlgorithmException expected) {
		}
	}

	@Test
	public void desUsesPreIvXorSaltAndPadsTo8WithoutAnExtraBlock() throws Exception {
		// FIPS 81 CBC example: key 0123456789abcdef, IV 1234567890abcdef (pre-IV with a zero salt)
		byte[] privKey = hex("0123456789abcdef 1234567890abcdef");
		byte[] cipher = hex("e5c7cdde872bf27c43e934008c389c0f683788499a7c05f6");
		assertEquals("Now is the time for all ",
				new String(SnmpRuntimeInit.decryptDes(cipher, cipher.length, privKey, new byte[8]), StandardCharsets.US_ASCII));
		byte[] salt = new byte[8];
		byte[] sixteen = new byte[16];
		Arrays.fill(sixteen, (byte) 7);
		// 16 bytes is already a multiple of 8, so the output stays 16 bytes and no whole padding
		// block is added.
		assertEquals(16, SnmpRuntimeInit.encryptDes(sixteen, 16, privKey, salt).length);
		// 13 bytes round up to the next multiple of 8, which is 16; only the first 13 decrypted
		// bytes are compared, because the padding bytes are not checked.
		byte[] enc = SnmpRuntimeInit.encryptDes(sixteen, 13, privKey, salt);
		assertEquals(16, enc.length);
		byte[] dec = SnmpRuntimeInit.decryptDes(enc, enc.length, privKey, salt);
		assertArrayEquals(Arrays.copyOf(sixteen, 13), Arrays.copyOf(dec, 13));
		byte[] salt2 = new byte[8];
		SnmpRuntimeInit.encryptDes(sixteen, 16, privKey, salt2);
		// A second encryption with a fresh salt array must fill it with different bytes;
		// BigInteger only serves to compare the two arrays by value.
		assertNotEquals(new BigInteger(salt), new BigInteger(salt2));
	}

	@Test
	public void tripleDesRoundTripsWithBootsInSalt() throws Exception {
		// Key bytes follow i*7+1 (1, 8, 15, ...), giving 32 distinct values.
		byte[] key = new byte[32];
		for (int i = 0; i < 32; i++)
			key[i] = (byte) (i * 7 + 1);
		byte[] data = "scoped pdu bytes, 29 long....".getBytes(StandardCharsets.US_ASCII);
		byte[] salt = new byte[8];
		byte[] enc = SnmpRuntimeInit.encryptProtocol4(data, data.length, key, salt, 0x01020304);
		// The 29 bytes of data round up to 32, the next multiple of 8.
		assertEquals(32, enc.length);
		// The boots value 0x01020304 is written big-endian into the salt's first four bytes.
		assertArrayEquals(hex("01020304"), Arrays.copyOf(salt, 4));
		assertArrayEquals(data, Arrays.copyOf(SnmpRuntimeInit.decryptProtocol4(enc, enc.length, key, salt), data.length));
	}

	@Test
	public void aesCfbMatchesSp80038aAndRoundTrips() throws Exception {
		// IV = engineBoots | engineTime | salt (RFC 3826 3.1.2.1) = 000102030405060708090a0b0c0d0e0f
		byte[] salt = hex("08090a0b0c0d0e0f");
		String plain = "6bc1bee22e409f96e93d7e117393172a";
		String[][] cases = {
				{"1", "2b7e151628aed2a6abf7158809cf4f3c", "3b3fd92eb72dad20333449f8e83cfb4a"},
				{"2", "8e73b0f7da0e6452c810f32b809079e562f8ead2522c6b7b", "cdc80d6fddf18cab34c25909c99a4174"},
				{"3", "603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4", "dc7e84bfda79164b7ecd8486985d3860"}};
		for (String[] c : cases) {
			// The first column selects the privacy protocol; the keys are 16, 24 and 32 bytes
			// long.
			int proto = Integer.parseInt(c[0]);
			byte[] ct = hex(c[2]);
			assertArrayEquals(c[0], hex(plain),
					SnmpRuntimeInit.decrypt("HMAC-SHA-1", proto, ct, ct.length, hex(c[1]), salt, 0x00010203, 0x04050607));
			byte[] data = new byte[21];
			byte[] outSalt = new byte[8];
			byte[] enc = SnmpRuntimeInit.encrypt("HMAC-SHA-1", proto, data, data.length, hex(c[1]), outSalt, 5, 77);
			// With CFB, 21 bytes encrypt to 21 bytes, with no padding to a block size as the DES
			// paths have.
			assertEquals(21, enc.length);
			assertArrayEquals(data, SnmpRuntimeInit.decrypt("HMAC-SHA-1", proto, enc, enc.length, hex(c[1]), outSalt, 5, 77));
		}
	}
}
