/*
 * Robolectric tests of how Setting stores owned items and the daily free spin in the "Setting"
 * preferences.
 */
package com.zenlefen.activity;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	AndroidApplication app;
	SharedPreferences prefs;

	@Before
	public void fresh() {
		app = Robolectric.buildActivity(AndroidApplication.class).create().get();
		prefs = app.getSharedPreferences("Setting", 0);
		// Setting's arrays are static and outlive a test, so each test starts with nothing owned.
		for (boolean[] owned : new boolean[][] { Setting.item_b, Setting.item_h, Setting.item_f }) Arrays.fill(owned, false);
	}

	@Test
	public void ownedItemsAreWrittenAsPartAndNumberAndReadBackSkippingBadEntries() {
		Setting.readSharedPreference(app);
		Setting.item_b[3] = true;
		Setting.item_f[1] = true;
		Setting.item_h[13] = true;
		Setting.writeSharedPreference(app);
		// A plain write leaves items unwritten; only after need_to_write is called does the next
		// write store them.
		assertFalse(prefs.contains("items"));
		Setting.need_to_write();
		Setting.writeSharedPreference(app);
		// Each owned item is written as its part letter, a dot, its index and a colon, with the f
		// part first, then b, then h.
		assertEquals("f.1:b.3:h.13:", prefs.getString("items", null));

		// Three of these entries are not valid, so the read sets only f.2; the flags at index 2 of
		// the other parts stay clear.
		prefs.edit().putString("items", "b.x:h.99:q.2:f.2:").commit();
		Setting.readSharedPreference(app);
		assertTrue(Setting.item_f[2]);
		assertFalse(Setting.item_h[2] || Setting.item_b[2]);
	}

	@Test
	public void oneFreeSpinADayAndAWonSpinIsFreeAgain() {
		Setting.readSharedPreference(app);
		assertTrue(Setting.hasFreeSpin());
		Setting.writeFreeSpin(app);
		assertFalse(Setting.hasFreeSpin());
		Setting.readSharedPreference(app);
		assertFalse(Setting.hasFreeSpin());
		Setting.winFreeSpin(app);
		Setting.readSharedPreference(app);
		assertTrue(Setting.hasFreeSpin());
		// A last spin day of yesterday counts as a new day, so the spin is free again.
		prefs.edit().putLong("last_free_spin_day", Setting.cur_day - 1).commit();
		Setting.readSharedPreference(app);
		assertTrue(Setting.hasFreeSpin());
	}
}
