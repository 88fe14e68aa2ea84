/*
 * Shows a story image that slides left after one second and then reveals a pulsing tap prompt.
 * Tapping goes to the game screen the first time, or otherwise to the main screen. It also plays a
 * button sound and saves that the story has been seen. The back key goes to the main screen unless
 * the base screen handles it.
 */
package com.zenlefen.clumsybird;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zenlefen.activity.Setting;
import com.zenlefen.audio.Audio;
import com.zenlefen.common.DrawNothingLoadingTask;
import com.zenlefen.common.game.TheGame;

public class StoryScreen extends BirdScreen {
	Image film;
	boolean firstfilm;

	public StoryScreen(TheGame game, boolean firstfilm) {
		super(game);
		this.setLoadingTask(new DrawNothingLoadingTask());
		this.firstfilm=firstfilm;
	}
	@Override
	public void init() {
		TextureAtlas ta=getGame().getAssetManager().get("ui.atlas");
		film=new Image(ta.findRegion("other/story"));
		// Reports a hit for any point, so once the prompt is shown a tap anywhere counts, not only
		// on the image.
		final Image tap=new Image(ta.findRegion("other/taptocontinue")){
			@Override
			public Actor hit(float x,float y,boolean touchable) {return this;}
		};
		// Puts the prompt's right edge at x 780 and its bottom at y 20.
		tap.setPosition(780-tap.getWidth(),20);
		tap.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (firstfilm)changeScreen(new ClumsyBirdScreen(getGame()));
				else changeScreen(new MainScreen(getGame()));
				Audio.play_button();
				// The flag is written to shared preferences at once, so it survives a restart.
				Setting.set_filmed(true);
				Setting.writeSharedPreference(Gdx.app);
			}
		});
		tap.setVisible(false);
		getStage().addActor(film);
		getStage().addActor(tap);
		// After one second the film moves 210 left over one second. At two seconds the prompt
		// fades in over 1.25 s, then pulses between alpha 1 and 0.2 each second forever.
		film.addAction(Actions.parallel(Actions.delay(1.f, Actions.moveBy(-210, 0, 1)),
			Actions.delay(2.f, Actions.run(new Runnable(){
				@Override
				public void run() {
					tap.setVisible(true);
					tap.addAction(Actions.sequence(Actions.alpha(0),Actions.alpha(1,1.25f),
						Actions.forever(Actions.sequence(Actions.alpha(1,1),Actions.alpha(.2f,1)))));
				}
			}))));
	}

	@Override
	public boolean onBackKeyClicked() {
		// Returns true in every case, so the back key is always consumed here.
		if (!super.onBackKeyClicked()) changeScreen(new MainScreen(getGame()));
		return true;
	}
}
