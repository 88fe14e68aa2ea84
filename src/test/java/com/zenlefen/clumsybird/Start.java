/*
 * Runs the game from launch through the steps in the play system property, such as tap 400 240 or
 * wait 3000, with steps split by ';'. After each step one frame is drawn and any screen change is
 * printed; wait draws frames for its whole time and prints each change as it comes. invite, pick,
 * inbox and peer feed the GamesClient, click clicks the activity view named by a resource id, and
 * network turns the device's network on or off.
 */
package com.zenlefen.clumsybird;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Screen;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start (not part of the test suite): MainActivity as a phone runs it, played from the
 * property play, steps split by ';' (see README). Prints the game's log and each screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private Device device;
	private Screen shown;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		device = Device.launch();
		// An unset property splits into one empty step, which only draws a frame; a step missing
		// an argument throws and ends the run.
		for (String step : System.getProperty("play", "").split(";")) {
			String[] words = step.trim().split("\\s+", 2);
			String[] args = words.length > 1 ? words[1].split("\\s+") : new String[0];
			switch (words[0]) {
			case "tap": device.gl.tap(Float.parseFloat(args[0]), Float.parseFloat(args[1])); break;
			case "wait": device.gl.until(() -> { report(); return false; }, Long.parseLong(args[0])); break;
			case "back": device.gl.back(); break;
			case "network": device.network(args[0].equals("on")); break;
			case "invite": GamesClient.invite(new Invitation(args[0], args[1], Integer.parseInt(args[2]))); break;
			case "click":
				device.activity.findViewById(device.activity.getResources().getIdentifier(args[0], "id",
						device.activity.getPackageName())).performClick();
				break;
			case "pick":
				device.answer(GamesClient.ACTION_SELECT_PLAYERS, Activity.RESULT_OK, new Intent()
						.putStringArrayListExtra(GamesClient.EXTRA_PLAYERS, new ArrayList<String>(Arrays.asList(args))));
				break;
			case "inbox":
				device.answer(GamesClient.ACTION_INVITATION_INBOX, Activity.RESULT_OK,
						new Intent().putExtra(GamesClient.EXTRA_INVITATION_ID, args[0]));
				break;
			// peer sends everything after the verb as the message bytes, spaces included.
			case "peer": device.activity.getGamesClient().receiveMessage(words[1].getBytes(), "peer"); break;
			case "": break;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			device.gl.frame();
			report();
		}
	}

	/**
	 * Prints only when the screen object differs from the last one printed.
	 */
	private void report() {
		if (device.screen() != shown) {
			shown = device.screen();
			System.out.println("screen: " + shown.getClass().getSimpleName());
		}
	}
}
