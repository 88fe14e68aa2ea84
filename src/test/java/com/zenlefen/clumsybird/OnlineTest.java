/*
 * Drives the online features through taps on a Device and the GamesClient used by these tests.
 * That client records submitted scores, achievement steps and sent messages, and lets a test
 * deliver invitations and messages.
 */
package com.zenlefen.clumsybird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.zenlefen.activity.Setting;
import com.zenlefen.portbility.GoogleGameService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** J6 leaderboard, J11 the online panel, J12 a multiplayer round, J13 achievements. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	/**
	 * Launches straight to the main screen.
	 */
	static Device main() throws Exception {
		Device d = Device.launchToMain();
		return d;
	}

	/**
	 * Taps the online button, then runs frames so the panel can open.
	 */
	static void openOnline(Device d) {
		d.gl.tap(367, 65);
		d.gl.run(500);
	}

	/**
	 * One frame lets posted work run. The result is the action of the next screen opened for a
	 * result.
	 */
	static String opened(Device d) {
		d.gl.frame();
		return shadowOf(d.activity).getNextStartedActivityForResult().intent.getAction();
	}

	/** A message from the peer whose bird is type, at the course's start, sent at its clock time. */
	static void peer(Device d, int type, float y, long time, int score) {
		// Goes through the client, so the message takes the activity's receive path. The time
		// field is the sender's clock.
		d.activity.getGamesClient().receiveMessage((type + ":120:" + y + ":0:0:-1200:0:" + time + ":false:false:" + score).getBytes(), "peer");
	}

	/** Peers with these scores send until the 60 s round has run out. */
	static void runOut(Device d, ClumsyBirdScreenStage round, int score) {
		// Up to 20 frames in which the other three birds report 9 s ahead of the own clock. This
		// is under the 10 s limit in MultiplayerRulesTest, so each message pulls the clock forward
		// until the 60 s round ends.
		for (int i = 0; i < 20 && !round.over.isVisible(); i++) {
			for (int type = 0; type < 3; type++) peer(d, type, 200, round.bird.time4multi + 9000, score);
			d.gl.frame();
		}
		d.gl.run(800);
		assertTrue(round.over.isVisible());
	}

	@Test
	public void leaderboardSignsInSubmitsTheBestAndShowsTheBoard() throws Exception {
		// A best score of 7 is stored, so 7 is what must be submitted.
		LaunchTest.prefs().edit().putInt("best_score", 7).putBoolean("is_filmed", true).commit();
		Device d = Device.launchToMain();
		ClumsyBirdScreenStage round = d.play();
		d.fall(round);
		// The leaderboard button on the over panel signs in, submits the score and opens the
		// board.
		d.gl.tap(400, 117);
		assertEquals(GamesClient.ACTION_LEADERBOARD, opened(d));
		assertEquals(Long.valueOf(7), d.activity.getGamesClient().scores.get("best_score"));
	}

	@Test
	public void tournamentPlayNeedsTheNetworkThenStartsAQuickMatch() throws Exception {
		LaunchTest.prefs().edit().putInt("tournament_level", 5).commit();
		Device d = Device.launchToMain();
		openOnline(d);
		// With no network, a tap only shows a toast and no connection is made.
		d.network(false);
		d.gl.tap(206, 83);
		d.gl.frame();
		assertEquals("Network unavailable!", ShadowToast.getTextOfLatestToast());
		assertFalse(d.activity.getGamesClient().isConnected());

		d.network(true);
		d.gl.tap(206, 83);
		ClumsyBirdScreen game = d.waitFor(ClumsyBirdScreen.class);
		assertTrue(game.isMultiPlay && game.isTournament);
		// Level 5 gives 5/4+1 = 2.
		assertEquals(2, game.game_variant);
		// Three matched peers plus the local player, sorted; "p_you" sorts last, so the own bird
		// type is 3.
		assertEquals(Arrays.asList("p_auto1", "p_auto2", "p_auto3", "p_you"), game.theGroup.mParticipantIDs);
		assertEquals(3, game.theGroup.bird.type);
	}

	@Test
	public void invitedFriendsFormARoom() throws Exception {
		Device d = Device.launchToMain();
		openOnline(d);
		// The invite button opens the player picker. Answering it with one player creates a room
		// with that player.
		d.gl.tap(595, 165);
		d.gl.frame();
		d.answer(GamesClient.ACTION_SELECT_PLAYERS, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(GamesClient.EXTRA_PLAYERS, new ArrayList<String>(Arrays.asList("ann"))));
		ClumsyBirdScreen game = d.waitFor(ClumsyBirdScreen.class);
		assertFalse(game.isTournament);
		assertEquals(Arrays.asList("p_ann", "p_you"), game.theGroup.mParticipantIDs);
	}

	@Test
	public void invitationsFromTheInboxAndThePopup() throws Exception {
		Device d = Device.launchToMain();
		openOnline(d);
		d.gl.tap(595, 75);
		d.gl.frame();
		// The invitation must exist before the inbox answers with its id. Its variant 3 is the one
		// the round uses.
		GamesClient.invite(new Invitation("inbox", "bob", 3));
		d.answer(GamesClient.ACTION_INVITATION_INBOX, Activity.RESULT_OK, new Intent().putExtra(GamesClient.EXTRA_INVITATION_ID, "inbox"));
		ClumsyBirdScreen game = d.waitFor(ClumsyBirdScreen.class);
		assertEquals(3, game.game_variant);
		assertEquals(Arrays.asList("p_bob", "p_you"), game.theGroup.mParticipantIDs);
		d.activity.invitation_popup.findViewById(R.id.button_decline_invitation).performClick();

		d.gl.run(400);
		// Back leaves the round and the room, so the room id is cleared.
		d.gl.back();
		d.waitFor(MainScreen.class);
		assertNull(d.activity.mRoomId);
		// An invitation arriving on the main screen shows the popup with the inviter's id in its
		// text.
		GamesClient.invite(new Invitation("popup", "carl", 1));
		assertEquals(View.VISIBLE, d.activity.invitation_popup.getVisibility());
		assertEquals("carl invites you to play", ((TextView) d.activity.findViewById(R.id.invitation_text)).getText().toString());
		d.activity.findViewById(R.id.button_accept_invitation).performClick();
		assertEquals(View.GONE, d.activity.invitation_popup.getVisibility());
		game = d.waitFor(ClumsyBirdScreen.class);
		assertEquals(Arrays.asList("p_carl", "p_you"), game.theGroup.mParticipantIDs);
	}

	@Test
	public void anInvitationThatStartsTheAppIsAccepted() throws Exception {
		// Registered before launch, so the invitation named in the start intent can be joined
		// without a tap. The boot flag is cleared once the round is up.
		GamesClient.invite(new Invitation("boot", "dora", 1));
		Device d = Device.launch(new Intent().putExtra(GamesClient.EXTRA_INVITATION_ID, "boot"));
		assertTrue(GoogleGameService.bootFromInvitation);
		ClumsyBirdScreen game = d.waitFor(ClumsyBirdScreen.class);
		assertEquals(Arrays.asList("p_dora", "p_you"), game.theGroup.mParticipantIDs);
		assertFalse(GoogleGameService.bootFromInvitation);
	}

	@Test
	public void multiplayerRoundRanksBuysProgressContinuesAndLeaves() throws Exception {
		Device d = Device.launchToMain();
		openOnline(d);
		d.gl.tap(206, 83);
		ClumsyBirdScreen game = d.waitFor(ClumsyBirdScreen.class);
		ClumsyBirdScreenStage round = game.theGroup;
		GamesClient client = d.activity.getGamesClient();
		d.gl.run(300);
		// The first tap shows the ready sign, and the round starts on a tap once the clock passes
		// 3100.
		d.gl.tap(400, 240);
		assertTrue(round.ready.isVisible());
		d.gl.until(() -> round.bird.time4multi > 3100, 5000);
		d.gl.tap(400, 240);
		assertFalse(round.ready.isVisible());
		// After the start, each peer must have been sent a message beginning with the own bird
		// type, 3.
		for (String peer : new String[] { "p_auto1", "p_auto2", "p_auto3" })
			assertTrue(client.sent.stream().anyMatch(sent -> sent.startsWith(peer + " 3:")));

		// A message stamped 100 ms ahead updates bird 1 on the next frame.
		peer(d, 1, 222, round.bird.time4multi + 100, 4);
		d.gl.frame();
		assertEquals(222, round.birds[1].getY(), 0);
		assertEquals(4, round.birds[1].score);

		// Peers finish on 5, and the saved level stays 1. The first tap at that spot spends gems,
		// leaving 0, and raises the saved level to 2. The second tap starts a new round screen.
		runOut(d, round, 5);
		assertEquals(1, LaunchTest.prefs().getInt("tournament_level", 0));
		d.gl.tap(454, 40);
		assertEquals(0, Setting.gem);
		assertEquals(2, LaunchTest.prefs().getInt("tournament_level", 0));
		d.gl.tap(454, 40);
		assertTrue(d.gl.until(() -> d.screen() instanceof ClumsyBirdScreen && d.screen() != game, 5000));

		d.gl.run(400);
		// Back leaves the round and the room.
		d.gl.back();
		d.waitFor(MainScreen.class);
		assertNull(d.activity.mRoomId);
	}

	@Test
	public void achievementsCountedInPlayAreShownAfterSignIn() throws Exception {
		LaunchTest.prefs().edit().putBoolean("is_filmed", true).commit();
		Device d = Device.launchToMain();
		ClumsyBirdScreenStage round = d.play();
		d.fall(round);
		// Leaving the over panel returns to the main screen, where the achievements button signs
		// in. The finished round is then sent as one step of "rounds".
		d.gl.tap(304, 117);
		d.waitFor(MainScreen.class);
		d.gl.run(400);
		d.gl.tap(685, 440);
		assertEquals(GamesClient.ACTION_ACHIEVEMENTS, opened(d));
		assertEquals(Integer.valueOf(1), d.activity.getGamesClient().achievements.get("rounds"));
	}
}
