/*
 * Checks Des, a stateful cipher object: a key, data and IV are set on it, an operation transforms
 * the held data, and the result is read back in binary or hex. Results are compared with the JDK's
 * DES and DESede ciphers without padding, with a fixed single-DES known-answer pair and with MAC
 * values built here. Other tests cover error codes, key check values, two threads and generated
 * data.
 */
package com.ixrelin.mobile.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class DesTest {
	/**
	 * The key and the data are 24 bytes each and the IV is 8, so the data is three whole blocks
	 * and the JDK ciphers need no padding.
	 */
	private static final byte[] KEY = "0123456789abcdefFEDCBA98".getBytes();
	private static final byte[] IV = "initvect".getBytes();
	private static final byte[] DATA = "Gold nuggets, 24 bytes!!".getBytes();

	/**
	 * The key algorithm is the part before the first slash, e.g. DESede for DESede/ECB/NoPadding;
	 * a null IV means init without one, as ECB needs.
	 */
	private static byte[] jdk(String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		SecretKeySpec spec = new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/')));
		if (iv == null) {
			cipher.init(Cipher.ENCRYPT_MODE, spec);
		} else {
			cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
		}
		return cipher.doFinal(data);
	}

	private static byte[] data(Des des, int length) {
		byte[] out = new byte[length];
		assertEquals(length, des.getDataInBinary(out, length));
		return out;
	}

	/**
	 * Setters and getters answer the byte count on success, checked here, or one of the error
	 * codes of Des.
	 */
	private static Des des(byte[] key, byte[] data) {
		Des des = new Des();
		assertEquals(key.length, des.setKeyInBinary(key, key.length));
		assertEquals(data.length, des.setDataInBinary(data, data.length));
		return des;
	}

	@Test
	public void singleDesInHexGivesTheKnownCipherTextAndBack() {
		Des des = new Des();
		// 16 hex digits make one 8-byte key, so this runs single DES.
		assertEquals(16, des.setKeyInHex("133457799bbcdff1".getBytes(), 16));
		assertEquals(16, des.setDataInHex("0123456789ABCDEF".getBytes(), 16));
		des.encrypt_ECB();
		byte[] hex = new byte[16];
		assertEquals(16, des.getDataInHex(hex, 16));
		assertEquals("85E813540F0AB405", new String(hex));

		des.decrypt_ECB();
		des.getDataInHex(hex, 16);
		assertEquals("0123456789ABCDEF", new String(hex));
	}

	@Test
	public void tripleDesEcbAndCbcMatchTheJdkAndDecryptBack() throws Exception {
		Des ecb = des(KEY, DATA);
		ecb.encrypt_ECB();
		assertArrayEquals(jdk("DESede/ECB/NoPadding", KEY, null, DATA), data(ecb, 24));
		ecb.decrypt_ECB();
		assertArrayEquals(DATA, data(ecb, 24));

		Des cbc = des(KEY, DATA);
		cbc.setIVInBinary(IV);
		cbc.encrypt_CBC();
		assertArrayEquals(jdk("DESede/CBC/NoPadding", KEY, IV, DATA), data(cbc, 24));
		// The IV is set again before decrypting, so decryption starts from the same vector as
		// encryption.
		cbc.setIVInBinary(IV);
		cbc.decrypt_CBC();
		assertArrayEquals(DATA, data(cbc, 24));
	}

	@Test
	public void macIsRetailMacAndIsCheckedInHexAndBinary() throws Exception {
		// The expected MAC is built in three steps. First, single-DES CBC runs under the first 8
		// key bytes with a zero IV over the first two blocks. Next, the last block is XORed with
		// that chain's output. Last, triple-DES ECB runs under the whole key.
		byte[] chain = jdk("DES/CBC/NoPadding", Arrays.copyOf(KEY, 8), new byte[8], Arrays.copyOf(DATA, 16));
		byte[] last = Arrays.copyOfRange(DATA, 16, 24);
		for (int i = 0; i < 8; i++) {
			last[i] ^= chain[8 + i];
		}
		byte[] mac = jdk("DESede/ECB/NoPadding", KEY, null, last);

		Des des = des(KEY, DATA);
		des.calculateMAC();
		assertArrayEquals(mac, data(des, 8));

		assertEquals(Des.ERROR_OK, des(KEY, DATA).verifyMACInBinary(mac, 8));
		byte[] wrong = mac.clone();
		wrong[7] ^= 1;
		assertEquals(Des.ERROR_MAC_DOES_NOT_MATCH, des(KEY, DATA).verifyMACInBinary(wrong, 8));
		assertEquals(Des.ERROR_INVALID_MACLENGTH, des(KEY, DATA).verifyMACInBinary(mac, 9));

		StringBuilder hex = new StringBuilder();
		for (byte b : mac) {
			hex.append(String.format("%02x", b));
		}
		assertEquals(Des.ERROR_OK, des(KEY, DATA).verifyMACInHex(hex.toString().getBytes(), 16));
		// Eight hex digits, the first 4 MAC bytes, also verify; all-zero digits fail at both 8 and
		// 16 digits.
		assertEquals(Des.ERROR_OK, des(KEY, DATA).verifyMACInHex(hex.substring(0, 8).getBytes(), 8));
		assertEquals(Des.ERROR_MAC_DOES_NOT_MATCH, des(KEY, DATA).verifyMACInHex("00000000".getBytes(), 8));
		assertEquals(Des.ERROR_MAC_DOES_NOT_MATCH,
				des(KEY, DATA).verifyMACInHex("0000000000000000".getBytes(), 16));
		assertEquals(Des.ERROR_INVALID_HEX, des(KEY, DATA).verifyMACInHex("GG00000000000000".getBytes(), 16));
	}

	@Test
	public void instancesOnTwoThreadsEachEncryptWithTheirOwnKey() throws Exception {
		byte[] otherKey = "another key of 24 bytes!".getBytes();
		byte[][] expected = { jdk("DESede/ECB/NoPadding", KEY, null, DATA),
				jdk("DESede/ECB/NoPadding", otherKey, null, DATA) };
		byte[][] keys = { KEY, otherKey };
		// Each thread counts mismatches in its own slot only, and join makes the counts visible
		// here; a wrong result from either thread shows as a count above zero.
		int[] wrong = new int[2];
		Thread[] threads = new Thread[2];
		for (int t = 0; t < 2; t++) {
			int index = t;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 300; i++) {
					Des des = des(keys[index], DATA);
					des.encrypt_ECB();
					if (!Arrays.equals(expected[index], data(des, 24))) {
						wrong[index]++;
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertArrayEquals(new int[2], wrong);
	}

	@Test
	public void kekEncryptionChangesTheDataAndDecryptsBack() {
		Des des = des(KEY, DATA);
		des.encryptWithKEK();
		assertFalse(Arrays.equals(DATA, data(des, 24)));
		des.decryptWithKEK();
		assertArrayEquals(DATA, data(des, 24));
	}

	@Test
	public void generatedKeyHasItsCheckValue() throws Exception {
		Des des = new Des();
		assertEquals(Des.ERROR_INVALID_KEYLENGTH, des.generateKey(12));
		// A 16-byte key is read back as 24 bytes whose last 8 repeat the first 8. Its check value
		// is the cipher of eight zero bytes.
		assertEquals(16, des.generateKey(16));
		byte[] key = new byte[24];
		des.getKeyInBinary(key, 24);
		assertArrayEquals(Arrays.copyOf(key, 8), Arrays.copyOfRange(key, 16, 24));

		byte[] cv = new byte[8];
		assertEquals(8, des.getKeyCVInBinary(cv, 8));
		assertArrayEquals(jdk("DESede/ECB/NoPadding", key, null, new byte[8]), cv);
		assertEquals(Des.ERROR_INVALID_CVLENGTH, des.getKeyCVInHex(new byte[18], 18));
	}

	@Test
	public void badKeysDataAndHexAreRefused() {
		Des des = new Des();
		byte[] key = new byte[24];
		assertEquals(Des.ERROR_INVALID_KEYLENGTH, des.setKeyInBinary(new byte[5], 5));
		assertEquals(Des.ERROR_INVALID_HEXLENGTH, des.setKeyInHex("123".getBytes(), 3));
		// Ten hex digits decode to 5 bytes, a bad key length, while three digits are an odd count
		// and give a hex length error.
		assertEquals(Des.ERROR_INVALID_KEYLENGTH, des.setKeyInHex("0123456789".getBytes(), 10));
		assertEquals(16, des.setKeyInHex("133457799BBCDFF1".getBytes(), 16));
		assertEquals(Des.ERROR_INVALID_HEX, des.setKeyInHex("ZZ3457799BBCDFF1".getBytes(), 16));
		// The first byte is still 0x13 after the refused ZZ key, so a refused key leaves the
		// previous one in place.
		des.getKeyInBinary(key, 8);
		assertEquals(0x13, key[0]);
		assertEquals(Des.ERROR_INVALID_HEX, des.setIVInHex("0011223344556G77".getBytes()));

		assertEquals(Des.ERROR_NO_DATA_AVAILABLE, des.getDataInBinary(new byte[8], 8));
		assertEquals(Des.ERROR_INVALID_DATALENGTH, des.setDataInBinary(new byte[0], 0));
		assertEquals(Des.ERROR_INVALID_HEXLENGTH, des.setDataInHex("ABC".getBytes(), 3));
		assertEquals(Des.ERROR_INVALID_HEX, des.setDataInHex("0123456789ABCDEX".getBytes(), 16));
		// Refused data is not stored, so there is still no data to read.
		assertEquals(Des.ERROR_NO_DATA_AVAILABLE, des.getDataInHex(new byte[16], 16));
	}

	private static void assertAllIn(String allowed, Des des, int length) {
		for (byte b : data(des, length)) {
			assertTrue((char) b + " is not in " + allowed, allowed.indexOf(b) >= 0);
		}
	}

	@Test
	public void generatedDataIsOfItsCharacterClass() {
		Des des = new Des();
		assertEquals(256, des.generateAlphaData(256));
		assertAllIn("ABCDEFGHIJKLMNOPQRSTUVWXYZ", des, 256);
		assertEquals(256, des.generateNumericData(256));
		assertAllIn("0123456789", des, 256);
		// With 16 every byte is a hex digit; with 0 it is any digit or capital letter.
		assertEquals(256, des.generateAlphaNumericData(16, 256));
		assertAllIn("0123456789ABCDEF", des, 256);
		assertEquals(256, des.generateAlphaNumericData(0, 256));
		assertAllIn("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ", des, 256);
	}
}
