/*
 * Top-level game loop that can freeze the current screen. While paused it stops the music and
 * pauses a ClumsyBirdScreen each frame instead of rendering; otherwise it renders with a clamped
 * delta and then plays queued sounds.
 */
package com.zenlefen.common.game;

import com.badlogic.gdx.Gdx;
import com.zenlefen.audio.Audio;
import com.zenlefen.clumsybird.ClumsyBirdScreen;
import com.zenlefen.clumsybird.MainScreen;
import com.zenlefen.util.LogUtil;

public class TheGame extends BadInputGame {
    private boolean pause_or_resume;

    public TheGame() {
        super();
        pause_or_resume = true;
    }

    public void pause_or_resume(boolean b) {
        pause_or_resume = b;
        if (pause_or_resume && getScreen() instanceof MainScreen) {
            Audio.play_bgm();
        }
    }

    @Override
    public void render() {
        if (getScreen() != null) {
            if (pause_or_resume == false) {
                Audio.stop_bgm();
                if (getScreen() instanceof ClumsyBirdScreen) {
                    ((ClumsyBirdScreen) getScreen()).pause_game();
                }
            } else {
                // Caps one frame step at about 1/30 s, so a 0.2 s stall advances the screen by
                // only 0.03333 s.
                float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.03333F);
                getScreen().render(delta);
                Audio.play_sound_by_gl_thread();
                if (getSpriteBatch().renderCalls > 100) {
                    LogUtil.info("renderCalls call: " + getSpriteBatch().renderCalls);
                }
            }
        }
    }
}
