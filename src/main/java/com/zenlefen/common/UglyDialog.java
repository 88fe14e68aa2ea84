package com.zenlefen.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base full-screen dialog: show starts a pop-in animation and hands the dialog to its Dialogable,
 * and dismiss plays a shrink-and-fade, then asks the Dialogable to remove it. Call setCelebration
 * before show, because showAction uses up the flag while building the balloon flight.
 */
public class UglyDialog extends Group {
	protected Image background;

    /**
     * Set by dismiss and dismissAtOnce, cleared by reset.
     */
    protected boolean is_closed;
	protected static final int closeX = 680;
	protected static final int closeY = 415;
	protected static final int title_mid_heigth = closeY;
	private TheGame game;
	private Dialogable dialogable;
    TextureAtlas ta;
    private TextureRegion[] balloon=new TextureRegion[3];
    private Image[] balloons=new Image[20];
    private boolean isCelebration;
    
	public UglyDialog(TheGame game, Dialogable dialogable) {
        LogUtil.info("new dialog");
		this.game = game;
		this.dialogable = dialogable;
		
		// Centre of the 800×480 screen, so the scale animations grow and shrink around the middle.
		setOrigin(400, 240);
		
		ta=game.getAssetManager().get("ui/ui.atlas");
		
		// A touchable, blank, full-screen actor, so touches anywhere over the dialog hit it
		// instead of the actors behind.
		Actor empty = new Actor();
		empty.setWidth(800);
		empty.setHeight(480);
		addActor(empty);
		
		setBackground(ta);
		
		balloon[0]=ta.findRegion("balloon1");
		balloon[1]=ta.findRegion("balloon2");
		balloon[2]=ta.findRegion("balloon3");
	}

	/**
	 * Called from the constructor; subclasses can override it to use a different background.
	 */
	protected void setBackground(TextureAtlas ta){
		background = new Image(ta.findRegion("bg_dialog"));
		background.setX(400 - background.getWidth()/2);
		background.setY(240 - background.getHeight()/2);
		addActor(background);
	}

	protected void setDialogable(Dialogable dialogable){
		this.dialogable = dialogable;
	}

	protected void setGame(TheGame game){
		this.game = game;
	}
	
	public UglyDialog setCelebration(){
		isCelebration = true;
		return this;
	}

	public TheGame getGame() {
		return game;
	}
	
	public Dialogable getDialogable() {
		return dialogable;
	}

	public void reset() {
		clearActions();
		is_closed = false;
		addAction(showAction());
	}

	/**
	 * reset clears leftover actions and schedules the pop-in before the Dialogable adds the
	 * dialog.
	 */
	public void show() {
		reset();
		dialogable.addDialog(this);
	}

	public void dismiss() {
		// Ignored while any action is running, such as the pop-in or an earlier dismiss, so
		// removeDialog is scheduled only once.
		if(getActions().size==0){
			is_closed = true;
			addAction(dismissAction());
		}

	}

	public void dismissAtOnce(){
		is_closed = true;
		dialogable.removeDialog(this);
	}
	private Action dismissAction(){
		return Actions.sequence(Actions.parallel(Actions.sequence(Actions.scaleTo(1.05f,1.05f,0.1f),Actions.scaleTo(0.5f,0.5f,0.1f)),Actions.alpha(0,0.2f)),
				 Actions.run(new Runnable(){
					@Override
					public void run() {
						dialogable.removeDialog(UglyDialog.this);
					}
			     }));
	}
	private Action showAction(){
		// Scale runs 0.5→1.05→0.97→1.0 over 0.2 s while alpha fades in over 0.1 s.
		ParallelAction showAction = Actions.parallel(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0),Actions.scaleTo(1.05f, 1.05f, 0.1f),Actions.scaleTo(0.97f, 0.97f, 0.05f),Actions.scaleTo(1.0f, 1.0f, 0.05f)), 
				Actions.sequence(Actions.alpha(0),Actions.alpha(1.0f,0.1f)));
		if(isCelebration){
			// Cleared here, so only the next show celebrates.
			isCelebration = false;
			int i;
			// Shuffled indices give each balloon its own start depth, Y = -45k minus its height
			// for k from 0 to 19, so all start below the screen.
			ArrayList<Integer> int_list = new ArrayList<Integer>();
			for(i=0;i<20;i++){
				int_list.add(i);
			}
			Collections.shuffle(int_list);	
			for(i=0;i<20;i++){
				balloons[i] = new Image(balloon[MathUtils.random(2)]);
				balloons[i].setScaleX(MathUtils.randomBoolean()?1:-1);
				// Balloons step 38 apart across the width, less a random 0 to 100, and are shifted
				// by their own width alternately left and right.
				balloons[i].setX(50+(i+1)*38-MathUtils.random(100)-balloons[i].getDrawable().getMinWidth()*(i%2==0?1:-1));
				balloons[i].setOrigin(balloons[i].getDrawable().getMinWidth()/2,balloons[i].getDrawable().getMinHeight()/2);
				balloons[i].rotateBy(10 - MathUtils.random(20));
				balloons[i].setY(int_list.get(i)*-45-balloons[i].getDrawable().getMinHeight());
				addActor(balloons[i]);
			}
			// Inside the parallel, the run fires on the first frame of the pop-in, so the balloons
			// start with it.
			showAction.addAction(Actions.run(new Runnable() {
				
				@Override
				public void run() {
					for(int i=0;i<20;i++){
						Image b = balloons[i];
						if(b.getActions().size != 0){
							b.clearActions();
						}
						// Each balloon rises 1440 over 5 s while swaying sideways by its own width
						// every second with sine easing; the delay runs alongside the rise, not
						// before it.
						DelayAction duration =Actions.delay(2.0f); 
						MoveByAction moveAction = Actions.moveBy(0,1440,5.0f); 
						Action nodeAction = 
								Actions.parallel(
										duration, 
										moveAction, 
												 Actions.forever(Actions.sequence(
														 Actions.moveBy(b.getDrawable().getMinWidth()*(i%2==0?1:-1), 0,1.0f,Interpolation.sine), 
														 Actions.moveBy(-b.getDrawable().getMinWidth()*(i%2==0?1:-1), 0,1.0f,Interpolation.sine))
												 ));
						b.addAction(nodeAction);
					}
				}
			}));
		}
		return showAction;
	}

	public void onBackKeyClicked() {
		dismiss();
	}
}
