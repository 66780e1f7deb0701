/*
 * Encrypts and decrypts byte data with the Des class in ECB mode and carries the result as Base64
 * text. The string helpers use the key given to the constructor, and the other methods take a key
 * per call. Encryption runs bytes through Des and then Base64Helper.encode. Decryption runs
 * Base64Helper.decode, then Des, then cuts the text at the first zero byte.
 */
package com.ixrelin.mobile.encryption;

import com.ixrelin.mobile.security.Des;
import com.ixrelin.mobile.util.Base64Helper;

public class StaticEncryption {
    
    private String defaultKey;

    public StaticEncryption(String key) {
        this.defaultKey = key;
    }

    public boolean initialize() {
        return true;
    }

    public String encrypt(byte[] data, String key) {
        return encryptPin(data, key.getBytes());
    }

    public String encryptString(String str) {
        return encryptPin(str.getBytes(), defaultKey.getBytes());
    }

    public String decryptString(String str) {
        return decrypt(str, defaultKey);
    }

    /**
     * Hands the key and data to Des together with their lengths, then reads the output into a
     * buffer 8 bytes longer than the input. It copies only the count that getDataInBinary returns,
     * so the result is exactly as long as Des reports.
     */
    public String encryptPin(byte[] pin, byte[] key) {
        Des dd = new Des();
        dd.setKeyInBinary(key, key.length);
        dd.setDataInBinary(pin, pin.length);
        dd.encrypt_ECB();
        byte[] data = new byte[pin.length + 8];
        int ret = dd.getDataInBinary(data, data.length);
        byte[] result = new byte[ret];
        for (int j = 0; j < ret; j++) {
            result[j] = data[j];
        }
        return Base64Helper.encode(result);
    }

    public String decrypt(String str, String keySpec) {
        return decode(decryptPin(str, keySpec.getBytes()));
    }

    /**
     * Mirrors encryptPin in reverse. The buffer is again 8 bytes longer than the decoded input,
     * and the result is trimmed to the returned count.
     */
    public byte[] decryptPin(String str, byte[] keySpec) {
        byte[] encPin = Base64Helper.decode(str);
        Des dd = new Des();
        dd.setKeyInBinary(keySpec, keySpec.length);
        dd.setDataInBinary(encPin, encPin.length);
        dd.decrypt_ECB();
        byte[] data = new byte[encPin.length + 8];
        int ret = dd.getDataInBinary(data, data.length);
        byte[] result = new byte[ret];
        for (int j = 0; j < ret; j++) {
            result[j] = data[j];
        }
        return result;
    }

    // Reads the bytes as text, in the charset that encryptString took them in, up to the first zero byte.
    private String decode(byte[] data) {
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len);
    }

    public void close() {

    }

    public byte[] pingMessage() {
        return null;
    }
}
