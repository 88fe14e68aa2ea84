/*
 * Stand-in for Google Play games services (com.google.android.gms.games.GamesClient), a sign-in
 * service and a game's server that can't be had here.
 */
package com.google.android.gms.games;

public class GamesClient {
	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
		return 0;
	}
}
