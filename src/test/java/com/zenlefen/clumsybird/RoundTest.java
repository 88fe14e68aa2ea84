/*
 * Drives whole rounds through a launched Device with taps at game coordinates, frames and Activity
 * lifecycle calls, and checks screens, actor visibility, Setting fields and saved preferences.
 * Each test launches to the main screen itself. The first test shows is_filmed being saved once
 * the story is seen; the tests after it set Setting.is_filmed themselves before d.play().
 */
package com.zenlefen.clumsybird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlefen.activity.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3 story, J4 round, J5 pause, J6 game over, J7 rate. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	@Test
	public void storyShowsOnTheFirstPlayOnly() throws Exception {
		// On the first play the tap at (552, 135) leads to the story, with loading.png not yet
		// loaded and the music stopped; a tap after the story opens the round and saves is_filmed
		// as true.
		Device d = Device.launchToMain();
		d.gl.tap(552, 135);
		d.waitFor(StoryScreen.class);
		assertFalse(d.activity.game.getAssetManager().isLoaded("loading.png"));
		assertFalse(LaunchTest.music(d).isPlaying());
		d.gl.run(2500);
		d.gl.tap(400, 240);
		d.waitFor(ClumsyBirdScreen.class);
		assertTrue(LaunchTest.prefs().getBoolean("is_filmed", false));

		d.gl.run(400);
		d.gl.back();
		d.waitFor(MainScreen.class);
		d.gl.run(400);
		d.gl.tap(552, 135);
		// The second press of the same spot must leave the main screen within two seconds and
		// reach the round.
		assertTrue(d.gl.until(() -> !(d.screen() instanceof MainScreen), 2000));
		d.waitFor(ClumsyBirdScreen.class);
	}

	@Test
	public void roundScoresThenEndsOnTheFloorAndSavesTheBest() throws Exception {
		Device d = Device.launchToMain();
		Setting.is_filmed = true;
		ClumsyBirdScreenStage round = d.play();
		assertTrue(round.ready.isVisible());
		d.gl.tap(400, 240);
		assertFalse(round.ready.isVisible());
		// The first tap both hides the ready sign and starts the bird upward, with a positive vy.
		assertTrue(round.bird.vy > 0);
		float start = round.treesAndGroup.getDistance();
		// Flies until five points are scored, capped at 20000 ms; the distance must have grown and
		// the round must still be on.
		d.fly(round, () -> round.treesAndGroup.getScore() >= 5, 20000);
		assertTrue(round.treesAndGroup.getDistance() > start);
		assertFalse(round.over.isVisible());

		int score = round.treesAndGroup.getScore();
		// The score is captured before the round ends. The game-over panel then appears at y -450
		// with stage actions running, and within four seconds it must reach y 0 with new_score
		// shown.
		d.gl.until(() -> round.over.isVisible(), 5000);
		assertTrue(round.stage.hasActions());
		assertEquals(-450, round.over.getY(), 0);
		d.gl.until(() -> round.over.getY() == 0 && round.new_score.isVisible(), 4000);
		// The round's score becomes the best, both in Setting and in the saved best_score;
		// achievements[0] is set but not [1], and the saved aa0 and aa2 hold the score and 1.
		assertEquals(score, Setting.best_score);
		assertEquals(score, LaunchTest.prefs().getInt("best_score", 0));
		assertTrue(Setting.achievements[0]);
		assertFalse(Setting.achievements[1]);
		assertEquals(score, LaunchTest.prefs().getInt("aa0", 0));
		assertEquals(1, LaunchTest.prefs().getInt("aa2", 0));
	}

	@Test
	public void pauseCountsDownBeforePlayAndFocusLossPausesGameAndMusic() throws Exception {
		Device d = Device.launchToMain();
		// A pause, a focus loss and a resume keep the music stopped until focus comes back; one
		// frame after that it plays again.
		d.controller.pause();
		d.controller.windowFocusChanged(false);
		d.controller.resume();
		d.gl.run(200);
		assertFalse(LaunchTest.music(d).isPlaying());
		d.controller.windowFocusChanged(true);
		d.gl.frame();
		assertTrue(LaunchTest.music(d).isPlaying());

		Setting.is_filmed = true;
		ClumsyBirdScreenStage round = d.play();
		d.gl.tap(400, 240);
		// The tap at (750, 430) pauses, and the distance stays the same over 300 ms. A second tap
		// starts a countdown: the pause group is still up at 1.5 s and gone by 2.7 s, after which
		// the trees move again.
		d.gl.tap(750, 430);
		assertTrue(round.pause_group.isVisible());
		float distance = round.treesAndGroup.getDistance();
		d.gl.run(300);
		assertEquals(distance, round.treesAndGroup.getDistance(), 0);
		d.gl.tap(750, 430);
		d.gl.run(1500);
		assertTrue(round.pause_group.isVisible());
		d.gl.run(1200);
		assertFalse(round.pause_group.isVisible());
		assertTrue(round.treesAndGroup.getDistance() > distance);

		// Losing focus in the round brings up the pause group by itself; from there (75, 410)
		// leads back to the main screen.
		d.controller.pause();
		d.controller.windowFocusChanged(false);
		d.controller.resume();
		d.gl.run(200);
		assertTrue(round.pause_group.isVisible());
		d.controller.windowFocusChanged(true);
		d.gl.tap(75, 410);
		d.waitFor(MainScreen.class);
	}

	@Test
	public void gameOverRevivesForGemsOrOpensTheGemPanelAndRestarts() throws Exception {
		Device d = Device.launchToMain();
		Setting.is_filmed = true;
		ClumsyBirdScreenStage round = d.play();
		// The first game over offers a revive for the one gem held: (675, 147) spends it, hides
		// the panel and marks the bird as just reactivated.
		d.fall(round);
		assertEquals(1, Setting.gem);
		d.gl.tap(675, 147);
		assertEquals(0, Setting.gem);
		assertFalse(round.over.isVisible());
		assertTrue(round.bird.just_reactivated);

		d.fall(round);
		// With no gems the same tap opens the gem panel instead and spends nothing; (646, 435)
		// closes it.
		d.gl.tap(675, 147);
		assertTrue(round.shop.isVisible());
		assertEquals(0, Setting.gem);
		d.gl.tap(646, 435);
		assertFalse(round.shop.isVisible());

		// After these two taps the round restarts at the ready sign and the revive count is back
		// to 0.
		d.gl.tap(400, 117);
		d.gl.tap(519, 117);
		d.gl.run(500);
		assertFalse(round.over.isVisible());
		assertTrue(round.ready.isVisible());
		assertEquals(0, round.reactivatetimes);

		d.fall(round);
		// (304, 117) on the game-over panel returns to the main screen.
		d.gl.tap(304, 117);
		d.waitFor(MainScreen.class);
	}

	@Test
	public void ratePromptAfterSixRestartsWithANewBestOpensTheStorePage() throws Exception {
		Device d = Device.launchToMain();
		Setting.is_filmed = true;
		ClumsyBirdScreenStage round = d.play();
		// Five restarts after rounds that end by falling bring no rate prompt.
		for (int i = 0; i < 5; i++) {
			d.fall(round);
			d.gl.tap(519, 117);
			d.gl.run(400);
			assertFalse(round.rate.isVisible());
		}
		// The sixth round scores at least five before falling, and its restart shows the rate
		// prompt in place of the ready sign.
		d.fly(round, () -> round.treesAndGroup.getScore() >= 5, 20000);
		d.fall(round);
		d.gl.tap(519, 117);
		d.gl.run(400);
		assertTrue(round.rate.isVisible());
		assertFalse(round.ready.isVisible());

		d.gl.run(400);
		// On the rate prompt this spot opens the store page with an ACTION_VIEW intent, sets
		// is_rated to 2 and brings back the ready sign.
		d.gl.tap(304, 117);
		Intent store = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zenlefen.clumsybird", store.getDataString());
		assertEquals(2, Setting.is_rated);
		assertTrue(round.ready.isVisible());
	}
}
