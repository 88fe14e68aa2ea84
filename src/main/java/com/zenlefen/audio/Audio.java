/*
 * Loads, plays and releases four sound effects and the background music through a libGDX
 * AssetManager. The calls must come in order: loadAll queues the files, initAll fetches them once
 * the manager has finished loading, and unloadAll unloads and disposes them. Requests for effects
 * only add an index to a queue. play_sound_by_gl_thread, called from the render loop, plays at
 * most one queued effect per call, at least 100 ms apart. The mute flags in Setting govern both
 * effects and music.
 */
package com.zenlefen.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.zenlefen.activity.Setting;
import com.zenlefen.util.LogUtil;

import java.util.ArrayList;

public class Audio {
	private static String file_name_prefix = "";
	private static String[] file_names = { "button.ogg",
			"hit.ogg", "jump.ogg", "scored.ogg" };
	private static String music_file_names = "bgm.ogg";
	private static int loop_index;
	private static Sound[] sounds;
	private static Music music;
	
	
	/**
	 * Holds indices into sounds. play_sound appends to the tail, and play_sound_by_gl_thread
	 * removes from the head.
	 */
	private static ArrayList<Integer> sounds_array = new ArrayList<Integer>();
	private static long sound_timestamp;
	private static long sound_timestamp_min = 100;
	public static void loadAll(AssetManager assetManager) {

		for (String file_name : file_names) {
			assetManager.load(file_name_prefix + file_name, Sound.class);
		}

		assetManager.load(music_file_names, Music.class);
	}

	public static void initAll(AssetManager assetManager) {
		
		// One slot longer than file_names. The last slot stays null, which the null checks in
		// unloadAll and stop_loop allow for.
		sounds = new Sound[file_names.length+1];
		
		// Starts at -1 so the first increment gives 0. Slots follow file_names order: 0 button, 1
		// hit, 2 jump, 3 scored, matching the play_* methods.
		int index = -1;
		for (String file_name : file_names) {
			index++;
			sounds[index] = assetManager.get(file_name_prefix + file_name,
					Sound.class);
		}

		music = assetManager.get(music_file_names, Music.class);
	}
	
	public static void unloadAll(AssetManager assetManager) {

		for (String file_name : file_names) {
			assetManager.unload(file_name_prefix + file_name);
		}

		assetManager.unload(music_file_names);
		
		for (Sound sound : sounds) {
			if (sound != null) sound.dispose();
		}
		
		if (music != null) music.dispose();
	}

	public static void play_jump() {
		play_sound(2);
	}

	public static void play_button() {
		play_sound(0);
	}

	public static void play_hit() {
		play_sound(1);
	}

	public static void play_score() {
		play_sound(3);
	}

	public static void play_bgm() {
		play_music();
	}

	public static void stop_bgm() {
		stop_music();
	}

	private static void play_sound(int index) {
		try {
			if (!Setting.is_sound_off) {
				// Drops a request when the queue already holds two or more entries and either of
				// the first two equals it. For example, with queue [2, 2] a jump is dropped, but
				// with queue [2] a second jump is added.
				if (sounds_array.size() > 1) {
					if (index == sounds_array.get(0) || index == sounds_array.get(1))
						return;
				}
				sounds_array.add(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void play_music() {
		try {
			// Turning sound off silences the music as well, even when music itself is on.
			if (!Setting.is_sound_off && !Setting.is_music_off && music != null) {
				music.setLooping(true);
				music.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void stop_music() {
		try {
			if (music.isPlaying()) {
				music.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void play_loop(int index) {
		try {
			if (!Setting.is_sound_off && sounds[index] != null) {
				LogUtil.info("sound loop : " + sounds[index].loop());
				loop_index = index;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stop_loop() {
		try {
			if (sounds != null && sounds[loop_index] != null)
				sounds[loop_index].stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void play_sound_by_gl_thread() {
		int size = sounds_array.size();
		// For example, after an effect plays at t=1000, a call at 1050 plays nothing and one at
		// 1101 plays the next queued effect.
		if (size > 0 && System.currentTimeMillis()-sound_timestamp > sound_timestamp_min) {
			sounds[sounds_array.remove(0)].play();
			sound_timestamp = System.currentTimeMillis();
		} 
	}
	
}
