package com.zenlefen.clumsybird;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zenlefen.activity.Setting;
import com.zenlefen.portbility.NetWorkPortability;
import com.zenlefen.renderer.GLThread;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** MainActivity started as a phone starts it, with the renderer stand-in as its GL thread. */
public class Device {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GLThread gl;

	private Device(Intent start) {
		// an hour-long track: Robolectric's player doubles its pending messages at each loop's end
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// statics outlive a test in Robolectric's shared sandbox; a fresh install has none of them
		for (boolean[] owned : new boolean[][] { Setting.item_b, Setting.item_h, Setting.item_f }) Arrays.fill(owned, false);
		try {
			// NetWorkPortability's static connMgr would still hold an earlier test's; cleared as
			// on a fresh start.
			Field connections = NetWorkPortability.class.getDeclaredField("connMgr");
			connections.setAccessible(true);
			connections.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// setup() takes the activity through create, start and resume, and then the window gets
		// focus, as on a phone.
		controller = Robolectric.buildActivity(MainActivity.class, start).setup().windowFocusChanged(true);
		activity = controller.get();
		gl = new GLThread(activity);
	}

	public static Device launch() {
		return new Device(null);
	}

	/** Launched, once the main screen shows and its buttons have popped in. */
	public static Device launchToMain() throws Exception {
		Device d = new Device(null);
		d.waitFor(MainScreen.class);
		d.gl.run(400);
		return d;
	}

	/** Started by this intent, as from a notification. */
	public static Device launch(Intent start) {
		return new Device(start);
	}

	/** Answers the screen the game opened with this action for a result, as its user would. */
	public void answer(String action, int resultCode, Intent data) {
		ShadowActivity shadow = shadowOf(activity);
		// Started intents are taken in order; those with other actions are dropped and cannot be
		// answered later.
		for (IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null;) {
			if (action.equals(started.intent.getAction())) {
				shadow.receiveResult(started.intent, resultCode, data);
				return;
			}
		}
		throw new AssertionError("no screen " + action + " was opened");
	}

	/** The network is there or not. */
	public void network(boolean on) {
		ConnectivityManager connections = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline.
		shadowOf(connections).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public Screen screen() {
		return activity.game.getScreen();
	}

	/**
	 * Plays the round: taps whenever the bird sinks to the bottom of the next gap, until done
	 * answers true; fails after timeoutMs.
	 */
	public void fly(ClumsyBirdScreenStage round, Callable<Boolean> done, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the round did not get there in time");
			// With no tree ahead, the gap bottom is taken as 200.
			float x = round.bird.getX(), gapBottom = 200;
			Actor next = null;
			for (Actor tree : round.treesAndGroup.getChildren()) {
				// A tree counts as next until its right edge, 106 past its x, is more than 5
				// behind the bird.
				if (tree instanceof Group && tree.getX() + 106 > x - 5 && (next == null || tree.getX() < next.getX())) next = tree;
			}
			if (next != null) {
				Actor down = ((Group) next).getChildren().get(1);
				// Child 1 is the lower part of the tree; e.g. group y -300, part y 0 and height
				// 500 give 200.
				gapBottom = next.getY() + down.getY() + down.getHeight();
			}
			// Tap to start while ready shows, or when the bird is under 12 above the gap bottom
			// and not rising.
			if (round.ready.isVisible() || round.bird.getBirdHeigh() < gapBottom + 12 && round.bird.vy <= 0) gl.tap(400, 240);
			else gl.frame();
		}
	}

	/** From the main screen: Play, then frames until the round shows. */
	public ClumsyBirdScreenStage play() throws Exception {
		gl.run(400);
		gl.tap(552, 135);
		ClumsyBirdScreen game = waitFor(ClumsyBirdScreen.class);
		gl.run(400);
		return game.theGroup;
	}

	/** From the main screen: the shop. */
	public ShopScreen shop() throws Exception {
		gl.tap(65, 45);
		ShopScreen shop = waitFor(ShopScreen.class);
		gl.run(400);
		return shop;
	}

	/** Starts the round with a tap and lets the bird fall until the over panel is in place. */
	public void fall(ClumsyBirdScreenStage round) throws Exception {
		// The over panel counts only once its y is 0, not while it is still moving in.
		if (!gl.until(() -> {
			if (round.ready.isVisible()) gl.tap(400, 240);
			return round.over.isVisible() && round.over.getY() == 0;
		}, 8000))
			throw new AssertionError("the over panel did not come");
	}

	/** Frames until the game shows a screen of this class; fails after 20 s. */
	public <T extends Screen> T waitFor(Class<T> type) throws Exception {
		if (!gl.until(() -> type.isInstance(screen()), 20000))
			throw new AssertionError("expected " + type.getSimpleName() + " but the game shows " + screen());
		return type.cast(screen());
	}
}
