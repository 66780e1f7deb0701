package com.belrinor.goldminer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class StartActivity extends Activity {
	/**
	 * In milliseconds, as postDelayed expects, so 3000 is three seconds.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	static {
		// The native methods below only work once this library is loaded, which happens when the
		// class is first used, before onCreate.
		System.loadLibrary("game");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getAdId(null);
		setContentView(R.layout.activity_splash);

		// show the splash screen for a fixed time, then open the game
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity
				Intent i = new Intent(StartActivity.this, GoldMiner.class);
				startActivity(i);

				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}
	
	// end onCreate method
	
	public static native void getAdId(String adId);
	
	public static native void setKey(String key);
	
	public static void loadAdmob(String admobId) {
		Config.ADMOD_PUB = admobId;		
	}
	
	// end StartActivity class
}
