/*
 * Checks the game screen's layout and ad setup. The launched screen must hold the GL view and a
 * bottom-centred AdView in the static layout GoldMiner.bg. A second screen created in the same
 * process must take that same banner.
 */
package com.belrinor.goldminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.ixrelin.mobile.util.TDMask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GoldMinerTest {

	@Test
	public void gameScreenHoldsGlViewAndBottomBannerAndHandsTheMaskToTheGame() throws Exception {
		String printed = GameRun.printed(GameRun::launch);
		RelativeLayout bg = GoldMiner.bg;
		assertTrue(printed.contains("game: setKey(" + new TDMask(bg.getContext()).getAppMask() + ")"));

		assertEquals(2, bg.getChildCount());
		assertTrue(bg.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		View banner = bg.getChildAt(1);
		assertTrue(banner instanceof AdView);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		// AD_UNIT_ID is private, so it is read by reflection; it must equal the publisher id that
		// TDMask gives.
		Field adUnitId = GoldMiner.class.getDeclaredField("AD_UNIT_ID");
		adUnitId.setAccessible(true);
		assertEquals(new TDMask(bg.getContext()).getAdsPublisher(), adUnitId.get(null));
	}

	@Test
	public void gameScreenCreatedAgainTakesTheBannerIntoItsLayout() {
		GameRun.launch();
		RelativeLayout first = GoldMiner.bg;
		View banner = first.getChildAt(1);

		// Built without startSplash, so GoldMiner.loaded is not reset. A view can have only one
		// parent, so the banner must leave the first layout, which then keeps only the GL view.
		Robolectric.buildActivity(GoldMiner.class).setup();
		assertEquals(1, first.getChildCount());
		assertSame(banner, GoldMiner.bg.getChildAt(1));
	}
}
