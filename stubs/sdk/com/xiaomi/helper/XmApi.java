/*
 * Stand-in for the vendor launcher SDK (com.xiaomi.helper.XmApi), which no registry serves. The
 * launcher's lifecycle calls are only logged.
 */
package com.xiaomi.helper;

import android.app.Activity;
import android.util.Log;

public class XmApi {
	public static void onLauncherCreate(Activity activity) {
		Log.i("XmApi", "launcher create");
	}

	public static void onLauncherResume(Activity activity) {
		Log.i("XmApi", "launcher resume");
	}

	public static void onLauncherPause(Activity activity) {
		Log.i("XmApi", "launcher pause");
	}
}
