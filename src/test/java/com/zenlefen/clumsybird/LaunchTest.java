/*
 * Tests launch and the main screen on a Device: settings are read from preferences, the loading
 * screen waits for the ad time, and music plays. The sound toggle is saved across pause and
 * resume, and the back key is routed to the current screen.
 */
package com.zenlefen.clumsybird;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.doodlemobile.gamecenter.Platform;
import com.zenlefen.activity.Setting;
import com.zenlefen.common.screen.TransientScreen;
import com.zenlefen.portbility.DoodlePlatformPortability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 launch, J2 main screen, J14 settings across pause and resume, J15 the back key. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * The same preferences file that Setting reads and writes.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0);
	}

	/**
	 * The background music, fetched from the game's asset manager.
	 */
	static Music music(Device d) {
		return d.activity.game.getAssetManager().get("bgm.ogg", Music.class);
	}

	@Test
	public void launchReadsSettingsLoadsWaitsForTheAdAndPlaysMusic() throws Exception {
		// Written before launch, so the values must come from the launch read.
		prefs().edit().putInt("best_score", 12).putInt("gem", 7).commit();
		long start = System.currentTimeMillis();
		Device d = Device.launch();
		assertEquals(12, Setting.best_score);
		assertEquals(7, Setting.gem);
		// Platform.sent records the codes the game sent to the platform; launch must have sent 4.
		assertTrue(Platform.sent.contains(4));

		assertTrue(d.screen() instanceof TransientScreen);
		AssetManager assets = d.activity.game.getAssetManager();
		assertTrue(assets.isLoaded("loading.png"));
		d.waitFor(MainScreen.class);
		// The main screen may appear only after the ad waiting time has passed since launch.
		assertTrue(System.currentTimeMillis() - start > DoodlePlatformPortability.AdWaitingTime);
		assertTrue(Platform.sent.contains(0));
		assertTrue(assets.isLoaded("ui.atlas"));
		assertTrue(music(d).isPlaying());
	}

	@Test
	public void soundToggleIsSavedAndMoreGamesAsksThePlatformAndBackExits() throws Exception {
		Device d = Device.launchToMain();
		d.gl.tap(760, 440);
		assertTrue(Setting.is_sound_off);
		assertFalse(music(d).isPlaying());
		// Pausing must save the toggled setting to preferences.
		d.controller.pause();
		assertTrue(prefs().getBoolean("isSoundOff", false));
		d.controller.resume();
		d.gl.tap(760, 440);
		assertFalse(Setting.is_sound_off);
		assertTrue(music(d).isPlaying());

		d.gl.tap(700, 60);
		d.gl.frame();
		assertTrue(Platform.sent.contains(2));

		d.gl.back();
		d.gl.frame();
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void settingsSurvivePauseAndResumeAndMusicOffKeepsTheMusicSilent() throws Exception {
		prefs().edit().putBoolean("isMusicOff", true).commit();
		Device d = Device.launchToMain();
		assertFalse(music(d).isPlaying());
		d.gl.tap(760, 440);
		d.controller.pause();
		// The static is overwritten while paused; resume must read the saved value back, making it
		// true again.
		Setting.is_sound_off = false;
		d.controller.resume();
		assertTrue(Setting.is_sound_off);
		d.gl.tap(760, 440);
		assertFalse(Setting.is_sound_off);
		// With music saved as off, turning sound back on still leaves the music silent.
		assertFalse(music(d).isPlaying());
	}

	@Test
	public void backKeyGoesToTheCurrentScreen() throws Exception {
		Device d = Device.launchToMain();
		MainScreen main = (MainScreen) d.screen();
		// This opens the online panel; back must close it instead of finishing the activity.
		d.gl.tap(367, 65);
		assertFalse(main.online_enter_group.is_normal);
		d.gl.back();
		assertTrue(main.online_enter_group.is_normal);
		assertFalse(d.activity.isFinishing());
	}
}
