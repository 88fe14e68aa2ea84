/*
 * Hosts the ClumsyBird libGDX game on Android and ties it to the activity lifecycle. onCreate
 * starts the game with the accelerometer and compass off, lays a hidden invitation popup over the
 * game view and notifies XmApi. onWindowFocusChanged records focus in hasFocus, and onResume
 * passes that value to game.pause_or_resume after it reloads the sound settings. onPause writes
 * the settings back, and onDestroy ends the process.
 */
package com.zenlefen.clumsybird;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zenlefen.activity.DoodleActivity;
import com.zenlefen.activity.Setting;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.util.LogUtil;
import com.xiaomi.helper.XmApi;

public class MainActivity extends DoodleActivity {

    public TheGame game;
    /**
     * Last window focus reported by onWindowFocusChanged; it is false until the first report.
     */
    boolean hasFocus;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        // libGDX 1.x always draws with GLES 2.0, which the GL20 calls used for drawing match.
        initialize(game = new ClumsyBird(), cfg);
        // If inflating or adding the popup fails, the error is printed and the game goes on
        // without the popup.
        try {
        	LayoutInflater inflater =(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	invitation_popup = inflater.inflate(R.layout.invitation_popup, null);
        	invitation_popup.setVisibility(View.GONE);
        	this.addContentView(invitation_popup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        }catch (Exception e) {
			e.printStackTrace();
		}
        XmApi.onLauncherCreate(this);
    }

    @Override
    public void onResume() {

        super.onResume();

        //读取声音设置
        Setting.readSharedPreference(this);        

    	// If no focus change has arrived yet, this passes false.
    	game.pause_or_resume(hasFocus);
        LogUtil.info("onResume hasFocus" + hasFocus);

        XmApi.onLauncherResume(this);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onPause() {
    	super.onPause();    	

        //保存声音设置
        Setting.writeSharedPreference(this);

        XmApi.onLauncherPause(this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Ends the whole process after the activity is destroyed.
    	System.exit(0);
    }
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		this.hasFocus = hasFocus;
		// Only gaining focus calls pause_or_resume here, while losing focus just records the flag.
		if (hasFocus)
			game.pause_or_resume(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	    LogUtil.info("onWindowFocusChanged hasFocus" + hasFocus);
	};
}
