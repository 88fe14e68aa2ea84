/*
 * Stand-in for Google Play games services (com.google.android.gms.games), a sign-in service and
 * a game's server that can't be had here: a real-time room and its players. A player's
 * participant id in a room is "p_" and the player's id.
 */
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;
import java.util.List;

public class Room {
	private final String roomId;
	private final int variant;
	private final ArrayList<Participant> participants = new ArrayList<Participant>();

	public Room(String roomId, int variant, List<String> playerIds) {
		this.roomId = roomId;
		this.variant = variant;
		for (final String player : playerIds) {
			participants.add(new Participant() {
				public String getParticipantId() {
					return getParticipantIdOf(player);
				}

				public int getStatus() {
					// Always joined in this stub, unlike real rooms, where players can be invited,
					// decline or leave.
					return STATUS_JOINED;
				}

				public String getDisplayName() {
					return player;
				}
			});
		}
	}

	public String getRoomId() {
		return roomId;
	}

	public int getVariant() {
		return variant;
	}

	public ArrayList<Participant> getParticipants() {
		return participants;
	}

	public String getParticipantIdOf(String playerId) {
		return "p_" + playerId;
	}
}
