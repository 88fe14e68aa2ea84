/*
 * Holds player progress and options in static fields, loaded from and saved to the private
 * "Setting" preferences file. readSharedPreference fills the fields and clears the dirty flag. The
 * setters set that flag, and writeSharedPreference saves the general fields only while it is set.
 * Achievements, gems, the tournament level and the free-spin day have their own write methods,
 * which commit at once whatever the flag says. Owned skin items live in three boolean arrays and
 * are stored as one colon-separated string. Each method casts the given Application to Activity to
 * reach the preferences.
 */
package com.zenlefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Application;
import com.zenlefen.clumsybird.actors.Skin;

import java.util.Date;

public class Setting {
	public static long lastUpdateTime = 0;

	public static int best_score;

	public static boolean is_ad_free;

	public static boolean is_filmed;

	public static int gem;

	private static String items;

	
	public static int current_item_b;
	public static int current_item_h;
	public static int current_item_f;

	public static boolean is_notification_off;
	public static boolean is_music_off;
	public static boolean is_sound_off;

	public static int is_rated;

	public static boolean[] achievements = new boolean[5];
	public static int[] achievementProgress = new int[3];
	/**
	 * Indexed 1..getMaxItemSize(), which is why the length is one more than the maximum.
	 * encode_items never reads index 0.
	 */
	public static boolean[] item_b = new boolean[Skin.getMaxItemSize()+1];
	public static boolean[] item_h = new boolean[Skin.getMaxItemSize()+1];
	public static boolean[] item_f = new boolean[Skin.getMaxItemSize()+1];
	private static boolean need_to_write;

	public static int current_tournament_level;
	public static long last_free_spin_day;
	public static long cur_day;

	/**
	 * Rebuilds the string from scratch, writing b, then f, then h for each index. For example,
	 * item_b[2] and item_h[2] true with nothing else owned gives "b.2:h.2:".
	 */
	private static void encode_items() {
		items = "";
		for (int i=1; i<=Skin.getMaxItemSize(); i++) {
			if (item_b[i]) {
				items += "b." + i + ":";
			}
			if (item_f[i]) {
				items += "f." + i + ":";
			} 
			if (item_h[i]) {
				items += "h." + i + ":";
			}
		}
	}
	
	/**
	 * Only ever sets entries to true and never clears them. Each entry is parsed inside its own
	 * try, so a bad entry such as "b.x" or an out-of-range index is skipped and the rest still
	 * load. An empty string yields one empty token that matches no prefix.
	 */
	private static void decode_items() {
		try {
		String[] substrings = items.split(":");
		for (String substring : substrings) {
			try {
			String[] tmps = substring.split("\\.");
			if (tmps[0].equalsIgnoreCase("b")) {
				item_b[Integer.parseInt(tmps[1])] = true;
			} else if (tmps[0].equalsIgnoreCase("f")) {
				item_f[Integer.parseInt(tmps[1])] = true;
			} else if (tmps[0].equalsIgnoreCase("h")) {
				item_h[Integer.parseInt(tmps[1])] = true;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void set_rated(int i) {
		is_rated = i;
		need_to_write();
	}
	
	public static void set_gem(int i) {
		gem = i;
		need_to_write();
	}

	public static void set_best_score(int i) {
		best_score = i;
		need_to_write();
	}
	
	public static void set_ad_free(boolean i) {
		is_ad_free = i;
		need_to_write();
	}
	
	public static void set_filmed(boolean i) {
		is_filmed = i;
		need_to_write();
	}
	
	public static void set_sound_off(boolean i) {
		is_sound_off = i;
		need_to_write();
	}
	
	public static void set_music_off(boolean i) {
		is_music_off = i;
		need_to_write();
	}

	public static void need_to_write() {
		need_to_write = true;
	}
	
	/**
	 * Reads straight from storage, ignoring the static fields, and widens the stored int to long.
	 */
	public static long getBestScoreFromFile(Application app) {
		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting", Context.MODE_PRIVATE);
		// best_score is stored as an int
		return sp.getInt("best_score", 0);
	
	}

	public static void readSharedPreference(Application app) {

		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting", Context.MODE_PRIVATE);

		for (int i = 0; i < 5; i++) {
			achievements[i] = sp.getBoolean("a" + i, false);
		}

		for (int i = 0; i < 3; i++) {
			achievementProgress[i] = sp.getInt("aa" + i, 0);
		}

		is_music_off = sp.getBoolean("isMusicOff", false);
		is_sound_off = sp.getBoolean("isSoundOff", false);
		// Stored as an "on" flag, so it is inverted both here and on write. When the key is
		// missing, notifications count as on.
		is_notification_off = !sp.getBoolean("isNotificationOn", true);
		
		is_ad_free = sp.getBoolean("is_ad_free", false);
		
		is_filmed = sp.getBoolean("is_filmed", false);

		best_score = sp.getInt("best_score", 0);
		
		lastUpdateTime = sp.getLong("lastUpdateTime", 0);
		
		// A fresh install starts with 1 gem, not 0.
		gem = sp.getInt("gem", 1);

		is_rated = sp.getInt("is_rated", 0);
		
		items = sp.getString("items", "");
		decode_items();
		
		current_item_b = sp.getInt("current_item_b", 0);
		current_item_f = sp.getInt("current_item_f", 0);
		current_item_h = sp.getInt("current_item_h", 0);
		
		current_tournament_level = sp.getInt("tournament_level", 1);
		last_free_spin_day = sp.getLong("last_free_spin_day", 0);
		Date cur_date = new Date(System.currentTimeMillis());
		// Approximate day number: year times 372 (12 months of 31 days) plus month times 31 plus
		// day of month; for example year 100, month 0, day 5 gives 37205. It always grows from one
		// calendar day to the next, but the gaps between days vary.
		cur_day = cur_date.getYear()*372+cur_date.getMonth()*31+cur_date.getDate();
		
		
		// The fields now match storage, so nothing is pending until a setter runs.
		need_to_write = false;
		
	}
	
	/**
	 * cur_day is computed only in readSharedPreference, so this compares against the day of the
	 * last read, not the current day.
	 */
	public static boolean hasFreeSpin() {
		return cur_day > last_free_spin_day;
	}
	
	public static void writeAchievements(Application app) {

		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		for (int i = 0; i < 5; i++) {
			editor.putBoolean("a" + i, achievements[i]);
		}
		for (int i = 0; i < 3; i++) {
			editor.putInt("aa" + i, achievementProgress[i]);
		}
		editor.commit();
		
		
	}
	

	
	public static void writeFreeSpin(Application app) {
		// Stamping today's number makes hasFreeSpin false until cur_day grows on a later read.
		last_free_spin_day = cur_day;
		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("last_free_spin_day", last_free_spin_day).commit();
		
		
	}
	

	public static void winFreeSpin(Application app) {
		// Setting one below cur_day makes hasFreeSpin true again on the same day.
		last_free_spin_day = cur_day-1;
		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("last_free_spin_day", last_free_spin_day).commit();
		
		
	}
	
	
	public static void writeTournamentLevel(Application app) {

		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("tournament_level", current_tournament_level).commit();
		
		
	}
	/**
	 * Does not clear need_to_write, so a later writeSharedPreference still saves the gem value
	 * along with the other fields.
	 */
	public static void writeGem(Application app) {

		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		editor.putInt("gem", gem).commit();
		
	}
	
	public static void writeSharedPreference(Application app) {

		// Does nothing unless a setter has run since the last read. Achievements and the free-spin
		// day are saved only by their own write methods; the tournament level also has its own.
		if (!need_to_write) return;
		// Must run before the put calls so that "items" reflects the current arrays.
		encode_items();
		SharedPreferences sp = ((Activity) app).getSharedPreferences("Setting",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("isMusicOff", is_music_off)
				.putBoolean("isSoundOff", is_sound_off)
				.putBoolean("isNotificationOn", !is_notification_off)
				.putBoolean("is_ad_free", is_ad_free)
				.putBoolean("is_filmed", is_filmed)
				.putInt("best_score", best_score)
				.putLong("lastUpdateTime", lastUpdateTime)
				.putInt("gem", gem)
				.putInt("is_rated",
						is_rated)
				.putString("items", items)
				.putInt("current_item_b", current_item_b)
				.putInt("current_item_f", current_item_f)
				.putInt("current_item_h", current_item_h)
				.putInt("tournament_level", current_tournament_level)
				.commit();
	}
}
