/*
 * Drives the social flows that start from the game screen and checks what the user and the game
 * see. Each test calls a static GoldMiner entry point and creates the activity the game screen
 * started. It then answers the shown dialog, or idles the main looper so queued Graph answers run.
 * Checks read the latest toast and dialog, whether the screen finishes, the session's permissions,
 * and the game-side lines captured by GameRun.printed.
 */
package com.belrinor.goldminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FBTest {
	private GoldMiner game;
	private Session session;

	@Before
	public void launchGameAndLogIn() {
		game = GameRun.launch();
		// A fresh session for user 4242 is made active after launch; tests change it in place, by
		// closing it or by having the user decline publishing.
		session = Session.openActiveSession("4242", "Ada");
	}

	/**
	 * GameRun.startNext takes the intent the game screen started last, so call this once after
	 * each entry point that starts a screen.
	 */
	private FB openedFB() {
		return GameRun.startNext(game, FB.class);
	}

	/**
	 * Gives null when no dialog was shown, and throws a ClassCastException if the latest dialog is
	 * of another type.
	 */
	private static WebDialog shownDialog() {
		return (WebDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The dialog's only view is the TextView it was built with, so its text is the action, a colon
	 * and the parameters.
	 */
	private static String textOf(WebDialog dialog) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	private static Bundle values(String key, String value) {
		Bundle values = new Bundle();
		values.putString(key, value);
		return values;
	}

	@Test
	public void sharedScoreIsPostedOnTheFeedThenTheGameIsTold() {
		String printed = GameRun.printed(() -> {
			GoldMiner.shareScore("1200");
			FB fb = openedFB();
			WebDialog feed = shownDialog();
			assertTrue(textOf(feed).contains("My best score: 1200"));
			feed.answer(values("post_id", "4242_1"), null);
			assertTrue(fb.isFinishing());
			assertNull(ShadowToast.getTextOfLatestToast());
		});
		assertTrue(printed.contains("game: handleShareFacebookCompleted(null)"));
	}

	@Test
	public void feedAnswersWithoutAPostGiveTheirToastAndStillCloseAndTellTheGame() {
		// Each row holds the values, the error and the expected toast. The cancel exception is
		// also a FacebookException, yet it must give the cancel toast. Neighbouring rows expect
		// different toasts, so a row that showed none cannot pass on the previous row's toast.
		Object[][] answers = {
				{ new Bundle(), null, "Publish cancelled" },
				{ null, new FacebookException("offline"), "Error posting story" },
				{ null, new FacebookOperationCanceledException("closed"), "Publish cancelled" } };
		for (Object[] answer : answers) {
			// Each row has its own capture, so the check below sees only that row's output.
			String printed = GameRun.printed(() -> {
				GoldMiner.shareScore("7");
				FB fb = openedFB();
				shownDialog().answer((Bundle) answer[0], (FacebookException) answer[1]);
				assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
				assertTrue(fb.isFinishing());
			});
			assertTrue(printed.contains("game: handleShareFacebookCompleted(null)"));
		}
	}

	@Test
	public void inviteAnswersGiveTheirToastAndCloseTheScreen() {
		Object[][] answers = {
				{ values("request", "99"), null, "Request sent" },
				{ new Bundle(), null, "Request cancelled" },
				{ null, new FacebookException("offline"), "Network Error" },
				{ null, new FacebookOperationCanceledException("closed"), "Request cancelled" } };
		for (Object[] answer : answers) {
			GoldMiner.openPage("friends");
			FB fb = openedFB();
			WebDialog requests = shownDialog();
			assertTrue(textOf(requests).startsWith("apprequests"));
			requests.answer((Bundle) answer[0], (FacebookException) answer[1]);
			assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
			assertTrue(fb.isFinishing());
		}
	}

	@Test
	public void shareLinkOpensTheScreenOnItsTask() {
		GoldMiner.social("https://example.com/goldminer");
		FB fb = openedFB();
		assertEquals("share link", fb.task);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void openSessionAsksForPublishingAndHandsTheUserToTheGame() {
		String printed = GameRun.printed(() -> {
			GoldMiner.social("https://example.com/goldminer");
			openedFB();
			// Request answers are posted to the main looper, so the user id and name are printed
			// only once it is idled.
			ShadowLooper.idleMainLooper();
		});
		assertTrue(session.getPermissions().contains("publish_actions"));
		assertTrue(printed.contains("game: setFacebookUserId(4242)"));
		assertTrue(printed.contains("game: setFacebookUserInfo(Ada)"));
	}

	@Test
	public void declinedPublishingIsNotAskedForAgainWhenTheScreenResumes() {
		session.declinesPublishing = true;
		GoldMiner.social("https://example.com/goldminer");
		// Built through a controller rather than openedFB, so the test can pause and resume the
		// screen.
		ActivityController<FB> screen = Robolectric.buildActivity(FB.class,
				shadowOf(game).getNextStartedActivity()).setup();
		screen.pause().resume();
		// One request comes from the first start and none from the resume; the declined request
		// adds no permission.
		assertEquals(1, session.publishRequests);
		assertTrue(session.getPermissions().isEmpty());
	}

	@Test
	public void sessionThatIsNotOpenDoesNothing() {
		// With the session closed, a Graph request answers with an error and a publish request
		// grants nothing.
		session.close();
		String printed = GameRun.printed(() -> {
			GoldMiner.shareScore("1200");
			FB fb = openedFB();
			ShadowLooper.idleMainLooper();
			assertFalse(fb.login);
		});
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(session.getPermissions().isEmpty());
		assertFalse(printed.contains("game: setFacebookUser"));
	}
}
