/*
 * Screen base with one scene2d Stage on an 800x480 StretchViewport that shares the game's
 * SpriteBatch, plus a StackableDialogGroup layered over the content. show builds the stage, lets
 * the subclass fill it, then adds the dialog group and registers the stage as the "ui" input
 * processor.
 */
package com.zenlefen.common.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.zenlefen.common.Dialogable;
import com.zenlefen.common.StackableDialogGroup;
import com.zenlefen.common.UglyDialog;
import com.zenlefen.common.game.TheGame;

public abstract class SingleStageAndDialogableScreen extends LoadingScreen implements Dialogable{
		protected Stage stage;
		protected StackableDialogGroup dialogGroup;
		public SingleStageAndDialogableScreen(TheGame game) {
			super(game);
		}	
		public Stage getStage(){
			return stage;
		}
		
		public void show() {
			super.show();
			// initStage must run before init so the subclass has a stage to add actors to; the
			// dialog group is added afterwards so it is drawn over those actors.
			initStage();
			init();
			dialogGroup=new StackableDialogGroup();
			stage.addActor(dialogGroup);
			this.addInputProcessor("ui", getStage());
		}
	
		public void initStage(){
			stage = new Stage(new StretchViewport(800,480),getGame().getSpriteBatch());
		}
	
		public void render(float delta) {
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			stage.act(delta);
			stage.draw();
		}

		@Override
		public boolean onBackKeyClicked() {
			boolean handled=false;
			// Only the first child of the dialog group gets the back key, and the key counts as
			// handled whenever a dialog is showing.
			if(dialogGroup.isDialogStatus()){
				((UglyDialog) dialogGroup.getChildren().get(0)).onBackKeyClicked();
				handled=true;
			}
			return handled;
		}

		public boolean isDialogStatus(){
			return dialogGroup.isDialogStatus();
		}
		public boolean isDialogExist(UglyDialog d) {
			return dialogGroup.isDialogExist(d);
		}
		
		public boolean isDialogExist(Class<? extends UglyDialog> d){
			return dialogGroup.isDialogExist(d);
		}
		public void addDialog(UglyDialog dialog){
			dialogGroup.addActor(dialog);
		}
		public void removeDialog(UglyDialog dialog){
			 dialogGroup.removeActor(dialog);
		}
		
		
		public abstract void init();

	}
