/*
 * Checks the splash timing and how the ad id is stored. The launcher screen must start the game
 * screen and finish only once 3000 ms have passed on the main looper. loadAdmob must keep its
 * argument in Config.ADMOD_PUB.
 */
package com.belrinor.goldminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherShowsSplashThenOpensGameAfterThreeSecondsAndFinishes() {
		String printed = GameRun.printed(() -> {
			StartActivity splash = GameRun.startSplash();
			// 2900 ms leaves the splash open with nothing started; 100 ms more brings the total to
			// 3000.
			ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
			assertNull(shadowOf(splash).peekNextStartedActivity());
			assertFalse(splash.isFinishing());

			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			// peek leaves the intent in place, so startNext below can still take it.
			Intent next = shadowOf(splash).peekNextStartedActivity();
			assertEquals(GoldMiner.class.getName(), next.getComponent().getClassName());
			assertTrue(splash.isFinishing());
			GameRun.startNext(splash, GoldMiner.class);
		});
		assertTrue(printed.contains("game: getAdId(null)"));
		assertTrue(printed.contains("game: setKey("));
	}

	@Test
	public void adIdFromTheGameIsKeptInConfig() {
		StartActivity.loadAdmob("ca-app-pub-0000000000000000/1");
		assertEquals("ca-app-pub-0000000000000000/1", Config.ADMOD_PUB);
	}
}
