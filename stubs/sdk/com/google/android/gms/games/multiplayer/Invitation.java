/*
 * Stand-in for Google Play games services (com.google.android.gms.games), a sign-in service and
 * a game's server that can't be had here: an invitation from another player to a room.
 */
package com.google.android.gms.games.multiplayer;

public class Invitation {
	private final String invitationId;
	private final String inviterId;
	private final int variant;

	public Invitation(String invitationId, String inviterId, int variant) {
		this.invitationId = invitationId;
		this.inviterId = inviterId;
		this.variant = variant;
	}

	public String getInvitationId() {
		return invitationId;
	}

	/** The inviting player's id, which is also the name shown. */
	public String getInviterId() {
		return inviterId;
	}

	public int getVariant() {
		return variant;
	}
}
