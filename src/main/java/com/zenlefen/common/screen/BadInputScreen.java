package com.zenlefen.common.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.utils.ObjectMap;
import com.zenlefen.common.game.BadGame;

/**
 * A screen of a BadGame whose input goes to its named processors, after the back key has been
 * offered to onBackKeyClicked().
 */
public abstract class BadInputScreen extends ScreenAdapter {
	private BadGame game;
	private InputMultiplexer input;
	private ObjectMap<String, InputProcessor> processors = new ObjectMap<String, InputProcessor>();

	public BadInputScreen(BadGame game) {
		this.game = game;
	}

	public BadGame getGame() {
		return game;
	}

	/**
	 * Only valid after show(); a processor added under a name already used replaces it.
	 */
	public void addInputProcessor(String name, InputProcessor processor) {
		// The processor it replaces is taken out of the multiplexer, so a name is never handled
		// twice.
		InputProcessor old = processors.put(name, processor);
		if (old != null) input.removeProcessor(old);
		// Added last, after the back-key handler and all earlier processors.
		input.addProcessor(processor);
	}

	/**
	 * @return true when the back key was handled
	 */
	public boolean onBackKeyClicked() {
		return false;
	}

	@Override
	public void show() {
		// The back-key handler comes first; other keys, and a back key not handled, pass on to the
		// named processors.
		input = new InputMultiplexer(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				return keycode == Input.Keys.BACK && onBackKeyClicked();
			}
		});
		Gdx.input.setInputProcessor(input);
	}

	/**
	 * A screen that is left is done with: it is disposed.
	 */
	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		// Only clears the global processor while it is still this screen's, leaving the next
		// screen's in place.
		if (Gdx.input.getInputProcessor() == input) Gdx.input.setInputProcessor(null);
	}
}
