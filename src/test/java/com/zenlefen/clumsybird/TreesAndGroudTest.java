package com.zenlefen.clumsybird;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zenlefen.activity.Setting;
import com.zenlefen.clumsybird.actors.Bird;
import com.zenlefen.clumsybird.actors.TreesAndGroud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scoring and the tree hit test the round rests on, on a round that has not started. */
@RunWith(RobolectricTestRunner.class)
public class TreesAndGroudTest {
	@Test
	public void scoringAndHits() throws Exception {
		Device d = Device.launchToMain();
		Setting.is_filmed = true;
		ClumsyBirdScreenStage round = d.play();
		TreesAndGroud trees = round.treesAndGroup;
		Bird bird = round.bird;

		// the bird flies itself to x 200; only the rest of the step moves the world
		trees.act(0.01f);
		assertEquals(-1200, trees.getDistance(), 0);
		round.ready.setVisible(false);
		trees.act(0.5f);
		assertEquals(200, bird.getX(), 0);
		// -1200 + 120 + 112.5 - 200 = -1167.5, within one whole ms of scrolling (0.225).
		assertEquals(-1200 + 120 + 0.225f * 500 - 200, trees.getDistance(), 0.225f); // whole ms steps

		// the first point waits for 680 + 300 units of scrolling
		trees.act(4.2f);
		assertEquals(0, trees.getScore());
		trees.act(0.1f);
		assertEquals(1, trees.getScore());
		// a long step scores each point it passes
		trees.act(2.7f);
		assertEquals(3, trees.getScore());
		// Once stopped, the trees score no more however long the step.
		trees.stop();
		trees.act(2.7f);
		assertEquals(3, trees.getScore());

		Group tree = (Group) trees.getChildren().get(0);
		Actor down = tree.getChildren().get(1), up = tree.getChildren().get(0);
		// The gap runs from the top of child 1 up to the bottom of child 0, in the trees' own
		// space.
		float gapBottom = tree.getY() + down.getY() + down.getHeight(), gapTop = tree.getY() + up.getY();
		bird.setRotation(0);
		bird.setX(tree.getX() + 28);
		bird.setY(gapBottom + 40 - 40);
		// At gapBottom the bird is clear, 5 lower or 30 under gapTop it hits, and 110 to the right
		// of the tree it is clear.
		assertFalse(trees.isBirdHit(bird));
		bird.setY(gapBottom - 5 - 40);
		assertTrue(trees.isBirdHit(bird));
		bird.setY(gapTop - 30 - 40);
		assertTrue(trees.isBirdHit(bird));
		bird.setX(tree.getX() + 110);
		assertFalse(trees.isBirdHit(bird));
	}
}
