package com.zenlefen.common.screen;

import com.badlogic.gdx.ScreenAdapter;

/**
 * Shows the target screen's loading until all its tasks are done, then hands over to it.
 */
public class TransientScreen extends ScreenAdapter {
	private LoadingScreen target;
	private int frame;

	public TransientScreen(LoadingScreen target) {
		this.target = target;
	}

	@Override
	public void show() {
		target.prepareLoading();
	}

	@Override
	public void render(float delta) {
		// frame is 0 on the first render and rises once per render.
		target.drawLoading(frame++);
		if (target.processLoading()) {
			target.postLoading();
			// postLoading runs before the switch, so the target is ready when shown.
			target.getGame().setScreen(target);
		}
	}
}
