/*
 * Shows short Android toasts on the UI thread and drops a request if the last shown toast was
 * within 2000 ms; the first call shows because lastToastTime starts at 0.
 */
package com.zenlefen.portbility;

import android.app.Activity;

import com.badlogic.gdx.Gdx;

public class Toast {
	private static long lastToastTime = 0;
	public static void showText(final String text, final int duration){
		final Activity context = (Activity)Gdx.app;
		context.runOnUiThread(new Runnable(){
			public void run() {
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastToastTime > 2000) {
					android.widget.Toast.makeText(context, text , android.widget.Toast.LENGTH_SHORT).show();
					lastToastTime = currentTime;
				}
			}
		});
	}
}
