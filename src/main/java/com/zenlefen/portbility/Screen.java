/*
 * Classifies the display by its pixel count, taken from the activity's default display metrics.
 */
package com.zenlefen.portbility;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;

public class Screen {
	/*
	 * 像素数少于800*480时为小屏幕
	 */
	public static boolean isSmallScreen(){
		boolean isSmall = true;
		try {
			final Activity context=(Activity)Gdx.app;
			DisplayMetrics dm = new DisplayMetrics();
			 context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			 // Area is compared, not each side: 854x480 (409,920) passes, 480x320 (153,600) stays
			 // small, and any exception keeps the default of true.
			 if (dm.widthPixels * dm.heightPixels >= 800 * 480) {
				isSmall = false;
			}
		} catch (Exception e) {
		}	
		 return isSmall;
	}
}
