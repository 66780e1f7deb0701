package com.belrinor.goldminer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

/** Runs the app as Android starts it: from the launcher, through the splash, to the game. */
final class GameRun {
	static final Signature CERTIFICATE = new Signature("3082010a0282010100c0ffee");

	private GameRun() {
	}

	/** Gives the app a signing certificate, as an installed app has. */
	private static void signApp() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.signatures = new Signature[] { CERTIFICATE };
	}

	/** Starts the signed app from its launcher intent; answers the splash. */
	static StartActivity startSplash() {
		signApp();
		// GoldMiner keeps its banner in a static field for the process; each test is a new screen.
		GoldMiner.loaded = false;
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
	}

	/** Launches the app and waits out the splash; answers the game screen that it opens. */
	static GoldMiner launch() {
		StartActivity splash = startSplash();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		return startNext(splash, GoldMiner.class);
	}

	/** Creates the screen that the given one has just started. */
	static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** What the given work prints on System.out, where the game's native side prints. */
	static String printed(Runnable work) {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			work.run();
		} finally {
			System.setOut(original);
		}
		original.print(buffer);
		return buffer.toString();
	}
}
