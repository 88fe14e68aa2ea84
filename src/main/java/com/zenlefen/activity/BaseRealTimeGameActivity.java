/*
 * Connects the game to a games client and turns its callbacks into game actions. Each sign-in
 * first submits the best score if GoogleGameService flagged it, then runs one pending request in a
 * fixed order: a waiting invitation, starting a game, showing the leaderboard, or showing
 * achievements. Rooms are created for a tournament or for picked friends, or joined from an
 * invitation. isTournament is set just before each create or join and is read back in
 * onRoomConnected. That callback stores the room data and switches the render thread to a
 * ClumsyBirdScreen. Incoming real-time messages go to GoogleGameService.
 */
package com.zenlefen.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.Room;
import com.zenlefen.clumsybird.ClumsyBirdScreen;
import com.zenlefen.clumsybird.R;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.portbility.GoogleGameService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Google games flow: sign-in, then what GoogleGameService asked for; leaderboard and
 * achievements; real-time rooms, which start a multiplayer round once everyone has joined; and
 * invitations.
 */
public class BaseRealTimeGameActivity extends AndroidApplication implements GamesClient.Listener {
	/**
	 * Request codes that onActivityResult uses to tell the player picker from the invitation
	 * inbox. The leaderboard and achievements screens use RC_UNUSED, so their results fall through
	 * to the superclass.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_UNUSED = 5001;
	static final String LEADERBOARD = "best_score";
	/** By GoogleGameService.make_achievement's order: 0-4 are unlocked, 5-7 counted. */
	static final String[] ACHIEVEMENTS = { "score_5", "score_20", "score_50", "score_100", "first_clothes",
			"total_score", "online_rounds", "rounds" };
	/**
	 * The second argument of createRoom for a tournament room; a room of picked friends passes 0
	 * instead.
	 */
	static final int TOURNAMENT_PEERS = 3;

	/**
	 * Room state is filled in by onRoomConnected and reset by leaveRoom; mRoomId stays null while
	 * there is no room.
	 */
	public ArrayList<Participant> mParticipants = new ArrayList<Participant>();
	public String mMyId;
	public String mRoomId;
	public HashMap<String, String> mParticipantIDs2name = new HashMap<String, String>();
	/**
	 * Must be set before any invitation arrives, because onInvitationReceived dereferences it
	 * without a null check.
	 */
	public View invitation_popup;
	private GamesClient gamesClient = new GamesClient(this);
	/**
	 * Holds the invitation from the launch intent, or else the one last shown in the popup;
	 * getInvitationId reads it.
	 */
	private String invitationId;
	/**
	 * An invitation accepted while signed out; onSignedIn takes it and clears it.
	 */
	private String pendingInvitation;
	/**
	 * Set right before a room is created or joined, then copied for the round once the room
	 * connects.
	 */
	private boolean isTournament;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An intent that launched the app from an invitation carries its id here, and
		// GoogleGameService is told so.
		invitationId = getIntent().getStringExtra(GamesClient.EXTRA_INVITATION_ID);
		if (invitationId != null) GoogleGameService.bootFromInvitation = true;
	}

	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	/**
	 * When already connected, the post-sign-in steps run at once; otherwise the client connects
	 * and those steps run in onSignedIn.
	 */
	public void beginUserInitiatedSignIn() {
		if (gamesClient.isConnected()) onSignedIn();
		else gamesClient.connect();
	}

	@Override
	public void onSignedIn() {
		// This runs before any of the branches below, so a flagged best score is sent on every
		// sign-in.
		if (GoogleGameService.shouldupdate) {
			gamesClient.submitScore(LEADERBOARD, Setting.best_score);
			GoogleGameService.shouldupdate = false;
		}
		// A waiting invitation takes priority over the other requests, which stay flagged for a
		// later sign-in. It is cleared before joining so the same invitation is not joined twice.
		if (pendingInvitation != null) {
			String id = pendingInvitation;
			pendingInvitation = null;
			acceptInviteToRoom(id);
		} else if (GoogleGameService.shouldStartGameAfterSignIn()) {
			// Each flag is cleared before it is acted on, so a repeated sign-in does not repeat
			// the action.
			GoogleGameService.setWhetherStartGameAfterSignIn(false);
			if (GoogleGameService.shouldInviteFriend()) {
				startActivityForResult(gamesClient.getSelectPlayersIntent(), RC_SELECT_PLAYERS);
			} else {
				// the tournament's courses get harder with its level: variant 1 up to level 3, 2 up to 7, then 3
				isTournament = true;
				// Integer division: level 5 gives 5/4+1 = 2 and level 10 gives 3. The empty list
				// invites nobody.
				gamesClient.createRoom(Setting.current_tournament_level / 4 + 1, TOURNAMENT_PEERS, new ArrayList<String>());
			}
		} else if (GoogleGameService.shouldSubmitScoreAfterSignIn()) {
			GoogleGameService.setWhetherSubmitScoreAfterSignIn(false);
			// The score goes up first, so the board that opens already includes it.
			gamesClient.submitScore(LEADERBOARD, Setting.best_score);
			startActivityForResult(gamesClient.getLeaderboardIntent(LEADERBOARD), RC_UNUSED);
		} else if (GoogleGameService.gotoAchivement) {
			GoogleGameService.setGotoAchivementAfterSignIn(false);
			// Setting.achievements[i] matches ACHIEVEMENTS[i]. achievementProgress[i] matches
			// ACHIEVEMENTS[5 + i], and only counts above zero are sent.
			for (int i = 0; i < Setting.achievements.length; i++) {
				if (Setting.achievements[i]) gamesClient.unlockAchievement(ACHIEVEMENTS[i]);
			}
			for (int i = 0; i < Setting.achievementProgress.length; i++) {
				if (Setting.achievementProgress[i] > 0)
					gamesClient.setAchievementSteps(ACHIEVEMENTS[5 + i], Setting.achievementProgress[i]);
			}
			startActivityForResult(gamesClient.getAchievementsIntent(), RC_UNUSED);
		}
	}

	@Override
	public void onRoomConnected(Room room) {
		mRoomId = room.getRoomId();
		mMyId = room.getParticipantIdOf(gamesClient.getCurrentPlayerId());
		mParticipants = room.getParticipants();
		mParticipantIDs2name.clear();
		// Participant ids in room order; the round receives them as they are.
		final ArrayList<String> ids = new ArrayList<String>();
		for (Participant p : mParticipants) {
			mParticipantIDs2name.put(p.getParticipantId(), p.getDisplayName());
			ids.add(p.getParticipantId());
		}
		// Copied into finals because the runnable runs later on the render thread, by which time
		// leaveRoom or a new room may have changed the fields.
		final String roomId = mRoomId, myId = mMyId;
		final boolean tournament = isTournament;
		final int variant = room.getVariant();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				TheGame game = (TheGame) getApplicationListener();
				game.changeScreen(new ClumsyBirdScreen(game, roomId, myId, ids, tournament, variant));
			}
		});
	}

	@Override
	public void onRealTimeMessageReceived(byte[] messageData, String senderParticipantId) {
		// Only the payload is passed on; the sender's id is not used.
		GoogleGameService.onRealTimeMessageReceived(messageData);
	}

	@Override
	public void onInvitationReceived(final Invitation invitation) {
		// Views are touched here, so the work moves to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				invitationId = invitation.getInvitationId();
				((TextView) invitation_popup.findViewById(R.id.invitation_text))
						.setText(invitation.getInviterId() + " invites you to play");
				// Listeners are replaced for every invitation, so the buttons always act on the
				// latest one shown.
				invitation_popup.findViewById(R.id.button_accept_invitation).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invitation_popup.setVisibility(View.GONE);
						acceptInviteToRoom(invitation.getInvitationId());
					}
				});
				invitation_popup.findViewById(R.id.button_decline_invitation).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invitation_popup.setVisibility(View.GONE);
						gamesClient.declineInvitation(invitation.getInvitationId());
					}
				});
				invitation_popup.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Resets the room state so nothing from the old room is visible once it has been left.
	 */
	public void leaveRoom() {
		gamesClient.leaveRoom(mRoomId);
		mRoomId = null;
		mParticipants = new ArrayList<Participant>();
		mParticipantIDs2name.clear();
	}

	public String getInvitationId() {
		return invitationId;
	}

	public void acceptInviteToRoom(String invitationId) {
		// Signed out: the id is kept, and onSignedIn joins the room after the connection is made.
		if (!gamesClient.isConnected()) {
			pendingInvitation = invitationId;
			gamesClient.connect();
			return;
		}
		// A joined room is never treated as a tournament round.
		isTournament = false;
		gamesClient.joinRoom(invitationId);
	}

	public void showInvitations() {
		// The inbox opens straight after connect is called, without waiting for sign-in.
		if (!gamesClient.isConnected()) gamesClient.connect();
		startActivityForResult(gamesClient.getInvitationInboxIntent(), RC_INVITATION_INBOX);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Players picked in the picker: a variant-1 room with those players and no extra peers. A
		// cancelled picker falls through to the superclass.
		if (requestCode == RC_SELECT_PLAYERS && resultCode == RESULT_OK) {
			isTournament = false;
			gamesClient.createRoom(1, 0, data.getStringArrayListExtra(GamesClient.EXTRA_PLAYERS));
		} else if (requestCode == RC_INVITATION_INBOX && resultCode == RESULT_OK) {
			acceptInviteToRoom(data.getStringExtra(GamesClient.EXTRA_INVITATION_ID));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
