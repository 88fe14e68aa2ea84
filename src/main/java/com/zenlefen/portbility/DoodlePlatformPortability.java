/*
 * Static helpers that pass screen and menu requests to the Platform class's handler as Android
 * messages.
 */
package com.zenlefen.portbility;

import android.app.Activity;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.gamecenter.Platform;

public class DoodlePlatformPortability {
	public static long AdWaitingTime=5000;
	
    public static void ShowScreen() {
    	//提前gc完
    	System.gc();
        // ShowScreen and CloseScreen send the same two arguments and differ only in the message's
        // what code.
        Message.obtain(Platform.getHandler(), 5,
                14, 10)
                .sendToTarget();
    }
    
    public static void CloseScreen()
    {
        Message.obtain(
                Platform.getHandler(), 
                6,
                14,
                10
                ).sendToTarget();     
    }
    public static void cancelFullScreen() {
    	// The empty message is sent only while Platform reports that no full-screen display is
    	// showing.
    	if(Platform.isFullScreenShowing()==false)
    	{
    		Platform.getHandler().sendEmptyMessage(1);
    	}
    }
    
	public static void moregames(){
		Activity activity=(Activity)Gdx.app;
		// Runs on the UI thread, and any exception from the handler call is printed and swallowed.
		activity.runOnUiThread(new Runnable() {        
	            @Override  
	            public void run() {   	            	
	            	try {
						Platform.getHandler().sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
	            	
	                }  
	            });
	}
    
    

}
