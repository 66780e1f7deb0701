/*
 * Stand-in for the Facebook SDK 3: a user's session. There is no Facebook login here:
 * a run or a test opens the active session for a user with openActiveSession(id, name),
 * and a publish permission that is asked for is granted, unless the run or test has the user decline.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
	private static Session activeSession;

	final String userId;
	final String userName;
	private final String accessToken = UUID.randomUUID().toString();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.OPENED;
	/** Set by a run or test: the user declines the publish permissions asked for. */
	public boolean declinesPublishing;
	/** How many times publish permissions were asked for. */
	public int publishRequests;

	private Session(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	/** The stand-in's sign-in: the user with this id and name is logged in. */
	public static Session openActiveSession(String userId, String userName) {
		activeSession = new Session(userId, userName);
		return activeSession;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void close() {
		state = SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		publishRequests++;
		if (isOpened() && !declinesPublishing) {
			permissions.addAll(request.permissions);
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}
}
