/*
 * Checks TDMask in four ways. The app mask is Base64 of an MD5 over the mask key and the last
 * signing certificate. Only the mask key verifies. A package without a certificate has no mask.
 * The HelloJni screen shows the mask followed by whether the ad unit id verifies.
 */
package com.ixrelin.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrelin.mobile.test.HelloJni;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TDMaskTest {
	/** The mask key of libtdmask's stand-in, which has no plain text of the real one. */
	private static final String MASK_KEY = "";
	private static final Signature FIRST = new Signature("3082010a0282010100aa");
	private static final Signature LAST = new Signature("3082010a0282010100bb");

	/**
	 * Two certificates are set, and the expected digest covers only LAST after the key, showing
	 * the first is not used. Base64.DEFAULT ends the text with a line break, which the expected
	 * values keep.
	 */
	private static String signApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.signatures = new Signature[] { FIRST, LAST };
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(MASK_KEY.getBytes());
		md5.update(LAST.toByteArray());
		return Base64.encodeToString(md5.digest(), Base64.DEFAULT);
	}

	@Test
	public void appMaskIsMd5OfKeyAndLastCertificateAndOnlyTheKeyVerifies() throws Exception {
		String expected = signApp();
		TDMask mask = new TDMask(RuntimeEnvironment.getApplication());
		assertEquals(expected, mask.getAppMask());
		assertTrue(mask.verifyMask(MASK_KEY));
		assertFalse(mask.verifyMask("YOUR_AD_UNIT_ID"));
	}

	@Test
	public void withoutCertificateThereIsNoMaskAndNothingVerifies() {
		TDMask mask = new TDMask(RuntimeEnvironment.getApplication());
		try {
			mask.getAppMask();
			// AssertionError is not an Exception, so it escapes the catch and fails the test if
			// getAppMask returns.
			throw new AssertionError("a mask without a certificate");
		} catch (Exception expected) {
		}
		assertFalse(mask.verifyMask(MASK_KEY));
	}

	@Test
	public void testScreenShowsTheMaskAndWhetherTheAdUnitIdVerifies() throws Exception {
		String expected = signApp();
		HelloJni screen = Robolectric.buildActivity(HelloJni.class).setup().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		// The screen's only view is a TextView: the mask, four dashes, then false because the ad
		// unit id does not verify.
		assertEquals(expected + "----false", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
