/*
 * Stand-in for Google Play games services (com.google.android.gms.games), a sign-in service and
 * a game's server that can't be had here: a player in a real-time room.
 */
package com.google.android.gms.games.multiplayer;

public interface Participant {
	int STATUS_JOINED = 2;

	String getParticipantId();

	int getStatus();

	String getDisplayName();
}
