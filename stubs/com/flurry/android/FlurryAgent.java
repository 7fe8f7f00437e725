/*
 * Stand-in for the Flurry analytics SDK, which no registry this project reaches serves with these
 * members. It sends nothing anywhere: it only logs the sessions and events the app reports.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void setContinueSessionMillis(long millis) {
		Log.d(TAG, "continue session millis: " + millis);
	}

	/**
	 * apiKey is ignored here, whereas the Flurry SDK uses it to identify the app's session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "start session: " + context);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session: " + context);
	}

	public static void onEvent(String event) {
		Log.d(TAG, "event: " + event);
	}

	public static void onEvent(String event, Map<String, String> parameters) {
		Log.d(TAG, "event: " + event + " " + parameters);
	}
}
