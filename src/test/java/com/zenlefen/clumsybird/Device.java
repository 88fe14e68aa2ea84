package com.zenlefen.clumsybird;

import com.badlogic.gdx.Screen;
import com.zenlefen.activity.Setting;
import com.zenlefen.renderer.GLThread;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/** MainActivity started as a phone starts it, with the renderer stand-in as its GL thread. */
public class Device {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GLThread gl;

	private Device() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// statics outlive a test in Robolectric's shared sandbox; a fresh install has none of them
		for (boolean[] owned : new boolean[][] { Setting.item_b, Setting.item_h, Setting.item_f }) Arrays.fill(owned, false);
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		gl = new GLThread(activity);
	}

	public static Device launch() {
		return new Device();
	}

	public Screen screen() {
		return activity.game.getScreen();
	}

	/** Frames until the game shows a screen of this class; fails after 20 s. */
	public <T extends Screen> T waitFor(Class<T> type) throws Exception {
		if (!gl.until(() -> type.isInstance(screen()), 20000))
			throw new AssertionError("expected " + type.getSimpleName() + " but the game shows " + screen());
		return type.cast(screen());
	}
}
