/*
 * Tests what every player in a room must agree on. The rules checked are the sorted participant
 * order, the bird type taken from it, and the same course on each device. Also checked: how peer
 * messages are parsed and applied, and how the tournament wraps after its tenth level.
 */
package com.zenlefen.clumsybird;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zenlefen.activity.Setting;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.portbility.GoogleGameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** What every player of a room must agree on, the messages between them, and the tournament. */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerRulesTest {
	/**
	 * Builds a round directly, without a room: room id "room", variant 1, not a tournament.
	 */
	static ClumsyBirdScreenStage round(TheGame game, String myId, String... ids) {
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(ids));
		return new ClumsyBirdScreenStage(game, new ClumsyBirdScreen(game, "room", myId, list, false, 1), myId, list);
	}

	/**
	 * Delivers bytes as if a peer had sent them.
	 */
	static void send(String message) {
		GoogleGameService.onRealTimeMessageReceived(message.getBytes());
	}

	@Test
	public void playersSortTheSameIdsAlikeAndShareTheCourse() throws Exception {
		Device d = Device.launchToMain();
		ClumsyBirdScreenStage mine = round(d.activity.game, "bob", "bob", "b", "bo", "ann");
		ClumsyBirdScreenStage theirs = round(d.activity.game, "ann", "ann", "bo", "bob", "b");
		// Ids sort as strings, so "ann" < "b" < "bo" < "bob". The own bird type is the index of
		// the own id: bob is 3 and ann is 0.
		assertEquals(Arrays.asList("ann", "b", "bo", "bob"), mine.mParticipantIDs);
		assertEquals(mine.mParticipantIDs, theirs.mParticipantIDs);
		assertEquals(3, mine.bird.type);
		assertEquals(0, theirs.bird.type);
		// The first four tree groups must sit at the same height on both devices.
		for (int i = 0; i < 4; i++) {
			Group a = (Group) mine.treesAndGroup.getChildren().get(i), b = (Group) theirs.treesAndGroup.getChildren().get(i);
			assertEquals(a.getChildren().get(0).getY(), b.getChildren().get(0).getY(), 0);
		}
	}

	@Test
	public void messagesApplyInClockOrderAndPullTheClockForward() throws Exception {
		Device d = Device.launchToMain();
		ClumsyBirdScreenStage round = round(d.activity.game, "a", "a", "b", "c");
		// These use the field layout that peer() in OnlineTest builds, with extra numbers after
		// the score giving the style. The first field picks the bird slot.
		send("1:300:200:0.1:5:-1000:0:5000:false:false:7:2:3:4");
		send("1:300:100:0:0:-1000:0:4000:false:false:9");
		send("not a message");
		send("2:300:150:0:0:-1000:0:60000:false:false:3");
		round.act(0.016f);
		// The y of 200 comes from the message stamped 5000, even though the one stamped 4000
		// arrived later, so messages apply in clock order. The unreadable message is ignored.
		assertEquals(200, round.birds[1].getY(), 0);
		assertEquals(7, round.birds[1].score);
		assertArrayEquals(new int[] { 2, 3, 4 }, round.birds[1].style);
		assertEquals(3, round.birds[2].score);
		// 5000 was ahead by less than 10 s, 60000 by more
		assertTrue(round.bird.time4multi >= 5000 && round.bird.time4multi < 6000);
	}

	@Test
	public void passingTheTenthLevelStartsAgainWithAReward() throws Exception {
		// A saved level of 10 gives tournament variant 10/4+1 = 3.
		LaunchTest.prefs().edit().putInt("tournament_level", 10).commit();
		Device d = Device.launchToMain();
		OnlineTest.openOnline(d);
		d.gl.tap(206, 83);
		ClumsyBirdScreen game = d.waitFor(ClumsyBirdScreen.class);
		assertEquals(3, game.game_variant);
		OnlineTest.runOut(d, game.theGroup, 0);
		assertEquals(1, Setting.current_tournament_level);
		assertEquals(1, LaunchTest.prefs().getInt("tournament_level", 0));
		String items = LaunchTest.prefs().getString("items", "");
		// Passing level 10 adds exactly one reward item: part b, h or f with an index from 5 to 8.
		assertTrue(items, items.matches("[bhf]\\.[5-8]:"));
	}
}
