/*
 * Hosts the Cocos2d-x game and acts as the bridge between the game and Android. onCreate builds a
 * relative layout holding the GL view and then an ad banner, and passes a signature-based key from
 * TDMask to StartActivity. Static methods that the game calls start the FB activity with a task
 * extra. FB in turn calls the native methods here to hand back user info and report that a share
 * has finished. The static activity field, set in onCreate, is what the static launchers start
 * intents from, so they need onCreate to have run first.
 */
package com.belrinor.goldminer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixrelin.mobile.util.TDMask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class GoldMiner extends Cocos2dxActivity {
    private static final String TAG = "GoldMiner";
    /**
     * Static references to the current instance and its root layout let the static launchers and
     * loadAdmob work without an instance; each onCreate replaces them.
     */
    private static Activity activity;
    static RelativeLayout bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        bg = new RelativeLayout(this);
        this.setContentView(bg);

        Cocos2dxGLSurfaceView mGLView = new Cocos2dxGLSurfaceView(this);
        // Asks for an OpenGL ES 2 context before the renderer is set, as the Cocos2d-x renderer
        // needs.
        mGLView.setEGLContextClientVersion(2);
        mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());

        bg.addView(mGLView);
        
        TDMask mask = new TDMask(getBaseContext());
        
        // The ad unit id comes from native code through TDMask rather than from a constant.
        loadAdmob(mask.getAdsPublisher());
        
        // Any exception from building the mask or from setKey is dropped, so startup goes on
        // without the key.
        try {
        	StartActivity.setKey(mask.getAppMask());
        } catch (Exception e) {
		}
        
    }

    public native static void setFacebookUserInfo(String name);

    public native static void setFacebookUserId(String userId);

    public native static void handleShareFacebookCompleted();

    public static void shareScore(String score) {
        Log.v(TAG, " share score to fb wall: " + score);

        Intent resultIntent = new Intent(activity, FB.class);
        resultIntent.putExtra("score", score);
        activity.startActivity(resultIntent);
    }

    /**
     * Starts FB with the "share link" task; the url argument is not put into the intent.
     */
    public static void social(String url) {
    	Intent resultIntent = new Intent(activity, FB.class);
        resultIntent.putExtra("share link", "share");

        activity.startActivity(resultIntent);
    }

    /**
     * Starts FB with the "invite" task, which makes FB open its request dialog; the page argument
     * is not put into the intent.
     */
    public static void openPage(String page) {
    	Intent resultIntent = new Intent(activity, FB.class);
        resultIntent.putExtra("invite", "invite");
        activity.startActivity(resultIntent);
    }
    /**
     * Builds and loads the banner only while the static loaded flag is false, so it happens once
     * per process. Every call then attaches that same banner to the current bg. For example, on a
     * recreated activity the banner is removed from the old layout and added to the new one,
     * because a view can have only one parent.
     */
    private void loadAdmob(String admobId) {
    	if (!loaded) {
		AD_UNIT_ID = admobId;

		adView = new AdView(activity, AdSize.SMART_BANNER, AD_UNIT_ID);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These rules pin the banner to the bottom centre, over the GL view added before it.
		adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adView.setLayoutParams(adLayoutParams);
		AdRequest request = new AdRequest();
		adView.setAdListener(new AdListener() {

			@Override
			public void onDismissScreen(Ad ad) {
				// Hides the banner after an ad's full-screen view is dismissed; nothing here makes
				// it visible again.
				adView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				Log.v("", " failed " + errorCode.toString());
			}

			@Override
			public void onLeaveApplication(Ad ad) {
				Log.v("", " on leave ");
			}

			@Override
			public void onPresentScreen(Ad ad) {
				Log.v("", " present ");
			}

			@Override
			public void onReceiveAd(Ad ad) {
				Log.v("", " recieve ");
			}
		});
		adView.loadAd(request);
		loaded = true;
	}
	if (adView != null) {
		if (adView.getParent() != null)
			((ViewGroup) adView.getParent()).removeView(adView);
		bg.addView(adView);
	}
}

    private static AdView adView = null;
    static boolean loaded = false;
    /**
     * Starts as a fixed placeholder and is overwritten by the first loadAdmob call.
     */
    private static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
}
