package com.zenlefen.clumsybird;

import com.badlogic.gdx.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not part of the test suite): MainActivity as a phone runs it, played from the
 * property play, steps split by ';': "tap X Y" (the game's 800x480 space, y up), "wait MS",
 * "back". Prints the game's log and each screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private Device device;
	private Screen shown;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		device = Device.launch();
		for (String step : System.getProperty("play", "").split(";")) {
			String[] words = step.trim().split("\\s+");
			if (words[0].equals("tap")) {
				device.gl.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			} else if (words[0].equals("wait")) {
				device.gl.until(() -> { report(); return false; }, Long.parseLong(words[1]));
			} else if (words[0].equals("back")) {
				device.gl.back();
			} else if (!words[0].isEmpty()) {
				throw new IllegalArgumentException("unknown step: " + step);
			}
			report();
		}
	}

	private void report() {
		if (device.screen() != shown) {
			shown = device.screen();
			System.out.println("screen: " + shown.getClass().getSimpleName());
		}
	}
}
