/*
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent); the served Flurry has no
 * onStartSession(Context, String). Sessions are only logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session started");
	}

	/**
	 * Only logs here; the real agent starts a Flurry analytics session.
	 */
	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session ended");
	}
}
