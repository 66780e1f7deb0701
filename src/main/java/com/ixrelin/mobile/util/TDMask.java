/*
 * Builds and checks an app mask, which is the Base64 MD5 digest of a key from the native tdmask
 * library followed by the bytes of the package's last signing certificate. The static block loads
 * that library when the class is first used, before any native method can run. getAppMask and
 * verifyMask both hash in the same order, key and then signature. So verifyMask returns true only
 * when the given string's bytes hash, with the same signature, to the same digest as the native
 * key.
 */
package com.ixrelin.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class TDMask {

	private Context mContext = null;

	public TDMask(Context context) {
		mContext = context;
	}

	public final String getAppMask() throws Exception {
		MessageDigest digester = MessageDigest.getInstance("MD5");

		byte[] initKey = getMaskKey().getBytes();
		digester.update(initKey);

		byte[] data = getLastSignature();
		digester.update(data);

		return Base64Helper.encode(digester.digest());
	}

	/**
	 * Only params[0] is used. Calling it with no arguments throws inside the try and gives false,
	 * as does any other failure. MessageDigest.isEqual compares the two digests.
	 */
	public final boolean verifyMask(String... params) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");

			byte[] initKey = params[0].getBytes();
			digester.update(initKey);

			byte[] data = getLastSignature();
			digester.update(data);

			return MessageDigest.isEqual(digester.digest(), Base64Helper.decode(getAppMask()));
		} catch ( Exception ex ) {
			return false;
		}
	}

	public native byte[] decodeData(String key, byte[] data);

	public native String getAdsPublisher();

	private native String getMaskKey();

	private native int add(int a, int b);

	private final byte[] readAssetsFile(String fileName) {
		byte[] readBytes = null; 
        try (InputStream is = mContext.getAssets().open(fileName))
        { 
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
            int i; 
            while ((i = is.read()) != -1) 
            { 
                baos.write(i); 
            } 
            readBytes = baos.toByteArray(); 
        } 
        catch (Exception e) 
        { 
            e.printStackTrace(); 
        } 
        return readBytes;
	}

	/**
	 * Takes the last entry of the signatures array. On any failure it returns null, and a null
	 * then makes digester.update throw, so getAppMask throws and verifyMask returns false.
	 */
	private final byte[] getLastSignature() {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature s = pi.signatures[pi.signatures.length - 1];
			return s.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	static {
		System.loadLibrary("tdmask");
	}

}
