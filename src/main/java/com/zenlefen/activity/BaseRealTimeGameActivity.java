package com.zenlefen.activity;

import android.os.Build;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseRealTimeGameActivity extends AndroidApplication {
	public ArrayList<Participant> mParticipants = new ArrayList<Participant>();
	public String mMyId;
	public String mRoomId;
	public HashMap<String, String> mParticipantIDs2name = new HashMap<String, String>();
	public View invitation_popup;
	private GamesClient gamesClient = new GamesClient();
	private String invitationId;

	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public void beginUserInitiatedSignIn() {
	}

	public void leaveRoom() {
	}

	public String getInvitationId() {
		return invitationId;
	}

	public void acceptInviteToRoom(String invitationId) {
	}

	public void showInvitations() {
	}
}
