/*
 * A base for the game's screens that lays a full-screen tinted rectangle over the stage to make
 * fades and flashes. show() creates the overlay actor, starts a 0.3 s fade in from opaque black,
 * and adds the actor to the stage. whiteBlink, blackTransient and changeScreen each clear the
 * actor's pending actions, set a start color and queue a new alpha sequence, so a later call
 * replaces an earlier one partway through. All three use blink, which only show() assigns, so they
 * must run after show().
 */
package com.zenlefen.clumsybird;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.common.screen.LoadingScreen;
import com.zenlefen.common.screen.TheScreen;

public abstract class BirdScreen extends TheScreen {

    /**
     * The one overlay actor that every effect shares; it is null until show() runs.
     */
    BlinkActor blink;

    public BirdScreen(TheGame game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();

        blink = new BlinkActor();
        blink.setPosition(0, 0);
        // These bounds do not limit the drawing, because draw fills the whole backbuffer size
        // reported by Gdx.graphics.
        blink.setWidth(800f);
        blink.setHeight(480f);

        // Fade in from black when the screen appears
        blink.addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blink.setColor(0, 0, 0, 1);
                    }
                }),
                Actions.alpha(0, 0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blink.setVisible(false);
                    }
                })));

        // The stage draws actors in the order they were added, so actors added after this one are
        // drawn over the overlay.
        getStage().addActor(blink);
    }

    protected void whiteBlink() {
        // Clearing also cancels any queued hide or screen switch from an earlier sequence.
        blink.clearActions();

        // Starts as a near-opaque white flash and fades linearly to 0 over 0.3 s, so it is at
        // about 0.45 alpha halfway through.
        blink.setColor(1, 1, 1, 0.9f);
        blink.setVisible(true);

        blink.addAction(Actions.sequence(Actions.alpha(0, 0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blink.setVisible(false);
                    }
                })));
    }

    /**
     * Alpha goes from 0 up to 1 in 0.3 s and back to 0 in 0.3 s, so the black dip lasts 0.6 s
     * before the actor is hidden.
     */
    protected void blackTransient() {
        blink.clearActions();

        blink.setColor(0, 0, 0, 0);
        blink.setVisible(true);

        blink.addAction(Actions.sequence(Actions.alpha(1, 0.3f),
                Actions.alpha(0, 0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blink.setVisible(false);
                    }
                })));
    }

    /**
     * The screen switch is queued as the last action, so a whiteBlink or blackTransient called
     * during the 0.3 s fade clears it and the switch never happens.
     */
    protected void changeScreen(final LoadingScreen screen) {
        blink.clearActions();

        blink.setVisible(true);
        // Fade out to black, then switch screens
        blink.addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        blink.setColor(0, 0, 0, 0);
                    }
                }),
                Actions.alpha(1, 0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        getGame().changeScreen(screen);
                    }
                })));
    }

    /**
     * Draws its own color, including the alpha that the actions animate, as a filled rectangle
     * over the whole window.
     */
    protected class BlinkActor extends Actor {

        @Override
        public void act(float delta) {
            super.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // The stage's batch is ended so that the shape renderer can draw in between, and begun
            // again afterwards so that later actors can still use it.
            batch.end();

            GL20 gl = Gdx.gl;
            // Without blending, the rectangle would cover the screen opaquely whatever its alpha
            // was.
            gl.glEnable(GL20.GL_BLEND);
            gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            getGame().getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
            getGame().getShapeRenderer().setColor(getColor());
            getGame().getShapeRenderer().rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            getGame().getShapeRenderer().end();

            gl.glDisable(GL20.GL_BLEND);

            batch.begin();
        }
    }
}
