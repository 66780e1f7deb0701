/*
 * Checks StaticEncryption round trips for strings and bytes under 8-, 16- and 24-byte keys. It
 * also checks that the string output is Base64 of triple DES in ECB mode over zero-padded text.
 * Last, it checks that Base64Helper uses the standard alphabet with padding.
 */
package com.ixrelin.mobile.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixrelin.mobile.util.Base64Helper;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticEncryptionTest {

	@Test
	public void readmeExampleEncryptsAndDecryptsAString() {
		StaticEncryption encryption = new StaticEncryption("12345678abcdefgh");
		String secret = encryption.encryptString("gold");
		assertNotEquals("gold", secret);
		assertEquals("gold", encryption.decryptString(secret));
	}

	@Test
	public void stringsAndBytesGoBothWaysWithKeysOf8And16And24Bytes() throws Exception {
		byte[] data = "nuggets and dust".getBytes();
		for (String key : new String[] { "8bytekey", "sixteen byte key", "twenty-four byte key ok!" }) {
			StaticEncryption encryption = new StaticEncryption(key);
			assertEquals("gold mine", encryption.decryptString(encryption.encryptString("gold mine")));
			String secret = encryption.encrypt(data, key);
			assertArrayEquals(data, encryption.decryptPin(secret, key.getBytes()));
		}

		String key = "twenty-four byte key ok!";
		Cipher jdk = Cipher.getInstance("DESede/ECB/NoPadding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));
		// Arrays.copyOf pads the four bytes of gold with four zeros to one 8-byte block, so the
		// expected text is the JDK's cipher of that block.
		byte[] padded = Arrays.copyOf("gold".getBytes(), 8);
		assertArrayEquals(jdk.doFinal(padded), Base64Helper.decode(new StaticEncryption(key).encryptString("gold")));
	}

	@Test
	public void textBeyondAsciiAndLongerThan255BytesComesBack() {
		StaticEncryption encryption = new StaticEncryption("sixteen byte key");
		String accented = "pépite d'or, 金";
		assertEquals(accented, encryption.decryptString(encryption.encryptString(accented)));
		// Thirty repeats of a 12-byte string give 360 bytes.
		String longText = "gold nugget ".repeat(30);
		assertEquals(longText, encryption.decryptString(encryption.encryptString(longText)));
	}

	@Test
	public void base64GoesBothWays() {
		byte[] bytes = { 0, -1, 62, 63, -128, 127, 10 };
		String text = Base64Helper.encode(bytes);
		// The expected text holds + and /, so the standard alphabet is in use, and 7 bytes end in
		// two = signs; trim allows trailing whitespace such as a line break.
		assertEquals("AP8+P4B/Cg==", text.trim());
		assertArrayEquals(bytes, Base64Helper.decode(text));
	}
}
