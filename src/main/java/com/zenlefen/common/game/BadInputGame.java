package com.zenlefen.common.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/**
 * Keeps the back key in the game, so the screens decide what it does.
 */
public class BadInputGame extends BadGame {
	@Override
	public void create() {
		super.create();
		// Without this, Android would handle the back key itself and leave the activity.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}
}
