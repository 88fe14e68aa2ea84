/*
 * Opens the running app's page in the store. Gdx.app is cast to the Android activity, and the view
 * intent starts on its UI thread.
 */
package com.zenlefen.portbility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;

public class GooglePlay {
	/**
	 * Opens this app's page in the store.
	 */
	public static void rate() {
		// The cast holds only when the game runs under the Android backend.
		final Activity activity = (Activity) Gdx.app;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		});
	}
}
