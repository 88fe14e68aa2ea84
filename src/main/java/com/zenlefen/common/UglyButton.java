/*
 * Taps reach the listener through a scene2d ClickListener that checks the disabled flag. do_click
 * calls the listener directly and skips that check, so code can fire the button even while it is
 * disabled.
 */
package com.zenlefen.common;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * An image that acts as a button: a tap calls its listener unless it is disabled.
 */
public class UglyButton extends Image {
	public interface ButtonClickedListener {
		void onClicked();
	}

	/**
	 * Null until it is set; do_click then does nothing.
	 */
	private ButtonClickedListener listener;
	private boolean disabled;

	public UglyButton(TextureRegion region) {
		super(region);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!disabled) do_click();
			}
		});
	}

	public void setClickListener(ButtonClickedListener listener) {
		this.listener = listener;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void do_click() {
		if (listener != null) listener.onClicked();
	}
}
