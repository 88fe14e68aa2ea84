package com.zenlefen.common.screen;

import com.zenlefen.common.game.TheGame;

import java.util.Random;

public abstract class TheScreen extends SingleStageAndDialogableScreen {
	/**
	 * Shared by all screens for what may differ from run to run.
	 */
	public static Random random = new Random();

	public TheScreen(TheGame game) {
		super(game);
	}

	@Override
	public TheGame getGame() {
		// The cast holds as long as super keeps the game given to the constructor.
		return (TheGame) super.getGame();
	}
}
