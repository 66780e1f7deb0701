/*
 * Stand-in for the Facebook SDK 3's web dialogs. No web page is loaded: the dialog shows
 * its action and parameters, and a run or a test answers it with answer(values, error)
 * as the web page would.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	private final OnCompleteListener listener;

	WebDialog(Context context, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
		TextView text = new TextView(context);
		text.setText(action + ": " + parameters);
		setContentView(text);
	}

	/** Closes the dialog with what its web page gives back: the values, or the error. */
	public void answer(Bundle values, FacebookException error) {
		dismiss();
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder<T extends Builder<T>> {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		Builder(Context context, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "feed", parameters);
		}
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, "apprequests", parameters);
		}
	}
}
