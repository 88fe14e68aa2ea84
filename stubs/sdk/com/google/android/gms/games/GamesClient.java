/*
 * Stand-in for Google Play games services (com.google.android.gms.games.GamesClient), a sign-in
 * service and a game's server that can't be had here. It serves this machine only: connect()
 * signs in at once as the local player; scores and achievements are kept here; a quick match
 * forms a room with the local player and the number of auto-matched peers asked for, a room
 * with invited players or from an invitation forms with them, and everyone in it has joined.
 * Messages sent are recorded in sent. Other players can't be reached, so a caller (a test, the
 * start) hands in what they do: an invitation (invite) or a peer's message (receiveMessage).
 * Its screens (leaderboard, achievements, choice of players, invitation inbox) are intents
 * that no activity here answers.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GamesClient {
	public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.SELECT_PLAYERS";
	public static final String ACTION_INVITATION_INBOX = "com.google.android.gms.games.SHOW_INVITATIONS";
	/** Result of the choice of players: the chosen player ids (a string array list). */
	public static final String EXTRA_PLAYERS = "players";
	/** Result of the inbox, or the intent that starts the app from an invitation: its id. */
	public static final String EXTRA_INVITATION_ID = "invitation_id";
	public static final String LOCAL_PLAYER_ID = "you";

	public interface Listener {
		void onSignedIn();

		/** Every participant of the room has joined. */
		void onRoomConnected(Room room);

		void onRealTimeMessageReceived(byte[] messageData, String senderParticipantId);

		void onInvitationReceived(Invitation invitation);
	}

	/** The server's pending invitations, by id. */
	private static final Map<String, Invitation> invitations = new LinkedHashMap<String, Invitation>();
	private static GamesClient signedIn;
	private static int rooms;

	private final Listener listener;
	private boolean connected;
	private Room room;
	/** Each message sent: the recipient's participant id, a space, the message. */
	public final List<String> sent = new ArrayList<String>();
	public final Map<String, Long> scores = new HashMap<String, Long>();
	/** Unlocked achievements have 1 step; incremental ones their steps. */
	public final Map<String, Integer> achievements = new HashMap<String, Integer>();

	public GamesClient(Listener listener) {
		this.listener = listener;
	}

	public void connect() {
		// Signs in at once and calls onSignedIn before connect returns, unlike the real client,
		// which connects asynchronously.
		connected = true;
		signedIn = this;
		Log.i("GamesClient", "signed in as " + LOCAL_PLAYER_ID);
		listener.onSignedIn();
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentPlayerId() {
		return LOCAL_PLAYER_ID;
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		// A higher score always counts as better here, while real leaderboards may rank lower
		// scores first.
		if (best == null || best < score) scores.put(leaderboardId, score);
	}

	public void unlockAchievement(String achievementId) {
		achievements.put(achievementId, 1);
	}

	public void setAchievementSteps(String achievementId, int steps) {
		// Overwrites even with fewer steps, unlike the real call, which never lowers an
		// achievement's steps.
		achievements.put(achievementId, steps);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return new Intent(ACTION_LEADERBOARD).putExtra("leaderboard", leaderboardId);
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_ACHIEVEMENTS);
	}

	public Intent getSelectPlayersIntent() {
		return new Intent(ACTION_SELECT_PLAYERS);
	}

	public Intent getInvitationInboxIntent() {
		return new Intent(ACTION_INVITATION_INBOX);
	}

	/** Forms a room of the local player, autoMatchPlayers peers and the invited players. */
	public void createRoom(int variant, int autoMatchPlayers, List<String> invitedPlayerIds) {
		List<String> players = new ArrayList<String>();
		players.add(LOCAL_PLAYER_ID);
		for (int i = 1; i <= autoMatchPlayers; i++) players.add("auto" + i);
		players.addAll(invitedPlayerIds);
		connectRoom(variant, players);
	}

	/** Joins the room of a pending invitation, with the player who invited. */
	public void joinRoom(String invitationId) {
		Invitation invitation = invitations.remove(invitationId);
		if (invitation == null) {
			Log.i("GamesClient", "no invitation " + invitationId);
			return;
		}
		List<String> players = new ArrayList<String>();
		players.add(invitation.getInviterId());
		players.add(LOCAL_PLAYER_ID);
		connectRoom(invitation.getVariant(), players);
	}

	private void connectRoom(int variant, List<String> players) {
		room = new Room("room" + ++rooms, variant, players);
		Log.i("GamesClient", room.getRoomId() + " of " + players + " connected");
		listener.onRoomConnected(room);
	}

	public void declineInvitation(String invitationId) {
		invitations.remove(invitationId);
	}

	public void leaveRoom(String roomId) {
		if (room != null && room.getRoomId().equals(roomId)) room = null;
	}

	/** @return 0 when sent, -1 when the recipient is not in the room */
	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
		if (room == null || !room.getRoomId().equals(roomId)) return -1;
		for (Participant p : room.getParticipants()) {
			if (p.getParticipantId().equals(recipientParticipantId)) {
				sent.add(recipientParticipantId + " " + new String(messageData));
				return 0;
			}
		}
		return -1;
	}

	/** Another player invites the local one: the invitation waits on the server. */
	public static void invite(Invitation invitation) {
		invitations.put(invitation.getInvitationId(), invitation);
		if (signedIn != null) signedIn.listener.onInvitationReceived(invitation);
	}

	/** A peer in the room sends the local player a message. */
	public void receiveMessage(byte[] messageData, String senderParticipantId) {
		if (room != null) listener.onRealTimeMessageReceived(messageData, senderParticipantId);
	}
}
