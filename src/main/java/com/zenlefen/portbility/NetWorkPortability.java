/*
 * Reports whether the active network is both available and connected; the ConnectivityManager is
 * fetched from the activity once and cached in a static field.
 */
package com.zenlefen.portbility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;

public class NetWorkPortability {
	
	private static ConnectivityManager connMgr;
	public static boolean isNetWorkAvailable(){
		final Activity context=(Activity)Gdx.app;
		if(connMgr==null){

			connMgr= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		NetworkInfo info=connMgr.getActiveNetworkInfo();
    	return info!=null&&info.isAvailable()&&info.isConnected();
		
	}

}
