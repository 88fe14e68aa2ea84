/*
 * Stand-in for the maker's ad and cross-promotion SDK (com.doodlemobile.gamecenter.Platform),
 * which no registry serves. It shows no ads: each message the game sends it is logged and kept
 * in sent, and no full-screen ad is ever showing.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Platform {
	/** The what of every message handled, in order. */
	public static final List<Integer> sent = new ArrayList<Integer>();

	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(msg.what);
			Log.i("Platform", "ad message " + msg.what + " (" + msg.arg1 + ", " + msg.arg2 + ")");
		}
	};

	public static Handler getHandler() {
		return handler;
	}

	public static boolean isFullScreenShowing() {
		return false;
	}

	public static void onCreate(Activity activity) {
		sent.clear();
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}
}
