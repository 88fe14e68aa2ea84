/*
 * Starts a purchase: on the Android UI thread, it sends the activity's billHandler an empty
 * message whose what is the given order.
 */
package com.zenlefen.portbility;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.zenlefen.activity.DoodleActivity;

public class Inapppurchase {
    public static void buy(final int order) {
        Activity activity=(Activity)Gdx.app;
        activity.runOnUiThread(new Runnable() {        
            @Override  
            public void run() {
            	((DoodleActivity)Gdx.app).billHandler.sendEmptyMessage(order);

                }  
            });
    
	}
}
