/*
 * Stand-in for the Facebook SDK 3: a Graph request. There is no Graph server here:
 * "me" is answered, on the main thread, from the user of the open session.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	/**
	 * httpMethod is ignored in this stub; the SDK's Request keeps it as the HTTP method it sends.
	 */
	public Request(Session session, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					request.callback.onCompleted(request.execute());
				}
			}
		});
	}

	private Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("The session is not open"));
		}
		if (!"me".equals(graphPath)) {
			return new Response(null, new FacebookRequestError("Unknown path: " + graphPath));
		}
		JSONObject me = new JSONObject();
		try {
			for (String field : parameters.getString("fields", "id,name").split(",")) {
				if (field.equals("id")) {
					me.put("id", session.userId);
				} else if (field.equals("name")) {
					me.put("name", session.userName);
				}
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
		return new Response(new GraphObject(me), null);
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
