/*
 * Owns the rendering resources that screens share: an AssetManager, one SpriteBatch, one
 * ShapeRenderer and an orthographic camera, all built in create and handed out through getters.
 * Screens are switched through changeScreen, which wraps the target loading screen in a
 * TransientScreen instead of setting it directly.
 */
package com.zenlefen.common.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.zenlefen.common.screen.LoadingScreen;
import com.zenlefen.common.screen.TransientScreen;
import com.zenlefen.util.LogUtil;

public class BadGame extends BaseGame {
	private PerspectiveCamera cameraPerspective;
	private OrthographicCamera cameraOrtho;
	private AssetManager manager;
	private SpriteBatch spriteBatch;
	private ShapeRenderer shapeRenderer;
	
	
	
	@Override
	public void create() {
		super.create();
		manager = new AssetManager();
		spriteBatch=new SpriteBatch();
		shapeRenderer=new ShapeRenderer();
		cameraOrtho=new OrthographicCamera();
		// false keeps y pointing up, and the 800x480 size matches the StretchViewport that
		// stage-based screens use.
		cameraOrtho.setToOrtho(false, 800, 480);		
	}
	
	@Override
	public void dispose() {
		// dispose releases the batch, the shape renderer and the asset manager that create built,
		// after the superclass has run its own dispose.
		super.dispose();
		LogUtil.debug("game disposed!");
		spriteBatch.dispose();
		shapeRenderer.dispose();
		manager.dispose();
	}
	
	public AssetManager getAssetManager() {
		return manager;
	}
	
	public OrthographicCamera getCameraOrtho(){
		return cameraOrtho;
	}
	
	public PerspectiveCamera getCameraPerspective(){
		return cameraPerspective;
	}
	
	public SpriteBatch getSpriteBatch(){
		return spriteBatch;
	}
	
	public ShapeRenderer getShapeRenderer(){
		return shapeRenderer;
	}

	public void changeScreen(LoadingScreen toScreen){
		setScreen(new TransientScreen(toScreen));
	}
}
