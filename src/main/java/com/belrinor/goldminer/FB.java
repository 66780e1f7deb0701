/*
 * Runs a single Facebook action (posting a score to the feed, a link share, or an app invite) in
 * its own short-lived activity, which GoldMiner starts with one intent extra. onCreate reads that
 * extra into task and taskValue and wires the Facebook UiLifecycleHelper into the activity
 * lifecycle. doWork picks the dialog for the task once a session is open. It runs straight from
 * onCreate when the session is already open, or else from onSessionStateChange, which onResume
 * calls. The dialog callbacks close the activity through the static activity field, and the feed
 * dialog also reports completion to native code.
 */
package com.belrinor.goldminer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FB extends Activity
{

	private static final String TAG = "FacebookProxy";
	/**
	 * Set at the end of onCreate to the current instance; the dialog callbacks close the screen
	 * through this reference rather than through the enclosing instance.
	 */
	public static Activity activity;
	private UiLifecycleHelper uiHelper;
	/**
	 * The task name, which is "score", "share link", "invite" or empty, while taskValue holds the
	 * matching extra; both are reset on every onCreate.
	 */
	public String task = "";
	public String taskValue = "";
	/**
	 * Request code for the publish-permission request; its result comes back through
	 * onActivityResult, which hands it to uiHelper.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	static String access_token;

	/**
	 * Guards doWork so it runs once per instance, whichever of onCreate and onSessionStateChange
	 * sees the open session first.
	 */
	public boolean login = false;
	/**
	 * Makes the publish-permission request at most once per instance, even though onResume can
	 * re-enter onSessionStateChange many times.
	 */
	private boolean publishAsked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent i = getIntent();
		task = "";
		taskValue = "";

		// The three extras are checked in this order and each match overwrites the last, so if an
		// intent carries both "score" and "invite", task ends up as "invite".
		if (i.getStringExtra("score") != null)
		{
			Log.v(TAG, "onCreate->score");
			task = "score";
			taskValue = i.getStringExtra("score");
		}
		if (i.getStringExtra("share link") != null)
		{
			Log.v(TAG, "onCreate->sharelink");
			task = "share link";
			taskValue = i.getStringExtra("share link");
		}
		if (i.getStringExtra("invite") != null)
		{
			Log.v(TAG, "onCreate->invate");
			task = "invite";
			taskValue = i.getStringExtra("invite");
		}
		// The helper must be created before it is used, and every later lifecycle method forwards
		// to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		login = false;
		Session session = Session.getActiveSession();
		if (session != null)
		{
			Log.v(TAG,"onCreate->session:" +session.getState());
			// With an already open session the work starts at once, and login is set so that the
			// onResume path does not start it a second time.
			if (session.getState() == SessionState.OPENED){
				doWork();
				login = true;
			}
		}
		activity = this;
	}

	/**
	 * Picks the action for task. "invite" opens the request dialog and "share link" opens no
	 * dialog. Any other task, including an empty one, posts a score. If taskValue cannot be
	 * parsed, for example "12a", the posted score is 0.
	 */
	public void doWork()
	{
		Log.v(TAG,"doWork->start...");
		Log.v("WORK", " -----> do work");
		if (task.equalsIgnoreCase("invite"))
		{
			sendRequestDialog();
		}
		else if (task.equalsIgnoreCase("share link"))
		{
			// Sharing a link needs no further work here.
		}
		else
		{
			int score = 0;
			try
			{
				score = Integer.parseInt(taskValue);
			}
			catch (Exception e)
			{

			}
			shareHighScore(score);
		}
		Log.v(TAG,"doWork->ended!");
	}

	/**
	 * Handles an open session by storing the access token, asking once for publish rights if the
	 * granted list lacks them, fetching the user's id and name, and then starting doWork if it has
	 * not run yet. A closed state does nothing.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			access_token = session.getAccessToken();
			List<String> per = session.getPermissions();
			// containsAll checks every entry of PERMISSIONS, so the request is made when any of
			// them is missing, unless an earlier call in this instance already made it.
			if (!publishAsked && !per.containsAll(PERMISSIONS))
			{
				publishAsked = true;
				requestPublishPermissions(session);
			}if (
	                Session.getActiveSession().isOpened()) {
	                // Only the id and name fields are asked for. The callback passes them to the
	                // native GoldMiner setters in two separate try blocks, so a missing name does
	                // not stop the id from being sent.
	                Bundle params = new Bundle();
	                params.putString("fields","id,name");
	                Request requestMe = new Request(
	                        Session.getActiveSession(),
	                        "me",
	                        params ,
	                        HttpMethod.GET,
	                        new Request.Callback() {
	                            @Override
	                            public void onCompleted(Response response) {
	                                FacebookRequestError error = response.getError();
	                                if (error != null) {
	                                    Log.e("", "Posting Score to Facebook failed: " + error.getErrorMessage());
	                                } else {
	                                	JSONObject json;
	                                	Log.i("", " get user info: " + response.getGraphObject()
		                                .getInnerJSONObject().toString());
	                                	json = response.getGraphObject()
		                                .getInnerJSONObject();

                                      try {
                                	
	                                	GoldMiner.setFacebookUserInfo(json.getString("name"));
                                	
									} catch (Exception e) {
										e.printStackTrace();
									}
	                                	
								try {
									GoldMiner.setFacebookUserId(
											json.getString("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
			                                
	                                }
	                            }
	                        });
	                // The request runs asynchronously, so doWork below may open its dialog before
	                // the user info arrives.
	                Request.executeBatchAsync(requestMe);
	            }
			if (!login) {
				login = true;
				doWork();
			}
		} else if (state.isClosed()) {
		}
	}
	/**
	 * Asks for the publish permission with a friends-only default audience. The helper is skipped
	 * when no session is given.
	 */
	private void requestPublishPermissions(Session session) {
		if (session != null) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					this, PERMISSIONS).setDefaultAudience(SessionDefaultAudience.FRIENDS)
					.setRequestCode(REAUTH_ACTIVITY_CODE);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}
	/**
	 * Opens a feed dialog whose description carries the score, for example "My best score: 1500".
	 * Each outcome shows a toast, except a post that has a post_id. After any outcome the callback
	 * closes the activity and calls the native completion handler.
	 */
	private void shareHighScore(int score) {
        Bundle feedParams = new Bundle();
        feedParams.putString("name", "GoldMiner FB");
        feedParams.putString("description", "My best score: " + score);
        feedParams.putString("link",
                "https://play.google.com/store/apps/details?id=com.example.game");
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
                Session.getActiveSession(), feedParams)).setOnCompleteListener(
                new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values,
                            FacebookException error) {
                        if (error == null) {
                            String postId = values.getString("post_id");
                            if (postId != null)
                            {
                            } else
                            {
                                // User clicked the Cancel button
                                Toast.makeText(getApplicationContext(),
                                        "Publish cancelled",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException)
                        {
                            // User clicked the "x" button
                            Toast.makeText(getApplicationContext(),
                                    "Publish cancelled", Toast.LENGTH_SHORT)
                                    .show();
                        } else
                        {
                            // Generic, ex: network error
                            Toast.makeText(getApplicationContext(),
                                    "Error posting story", Toast.LENGTH_SHORT)
                                    .show();
                        }
	                	
	                // These two calls sit outside the outcome branches, so the game is told the
	                // share ended whether it was posted, cancelled or failed.
	                FB.activity.finish();
	                GoldMiner.handleShareFacebookCompleted();
                }
                
            }).build();
        feedDialog.show();
    }

	/**
	 * Opens the app-request (invite) dialog. A returned request id counts as sent, and its absence
	 * or a cancel exception counts as cancelled. The activity then closes, but unlike the feed
	 * path, native code is not notified.
	 */
	private void sendRequestDialog() {
        Bundle params = new Bundle();
        params.putString("message", " Free and very funny game here ");
        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
                Session.getActiveSession(), params)).setOnCompleteListener(
                new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                            FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                Toast.makeText(getApplicationContext(),
                                        "Request cancelled", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Network Error", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            final String requestId = values
                                    .getString("request");
                            if (requestId != null) {
                                Toast.makeText(getApplicationContext(),
                                        "Request sent", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Request cancelled", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        FB.activity.finish();
                    }

                }).build();
        requestsDialog.show();
    }

	/**
	 * This callback is empty, so session changes reach onSessionStateChange only through the call
	 * in onResume.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public void onResume() {
	super.onResume();

	// For scenarios where the main activity is launched and user
	        // session is not null, the session state change notification
	        // may not be triggered. Trigger it if it's open/closed.
	        Session session = Session.getActiveSession();
	// Only open or closed sessions are passed on. Each resume can call the handler again, which is
	// why publishAsked and login guard it.
	if (session != null &&
	(session.isOpened() || session.isClosed()) ) {
	onSessionStateChange(session, session.getState(), null);
	}

	uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
	super.onPause();
	uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
	super.onDestroy();
	uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	uiHelper.onSaveInstanceState(outState);
	}
}
