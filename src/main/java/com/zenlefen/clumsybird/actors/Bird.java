/*
 * A player bird drawn as a group of images: body, optional belly, head and item skins, six wing
 * frames, an off-screen marker and a pointer arrow. Each act turns delta into whole unit steps,
 * applies jump and gravity through Gravity, clamps y to 0–480, tilts the images by velocity, and
 * asks the stage for collisions. jump only sets a flag that the next act uses. The stage's ready,
 * rate and over panels pause or freeze the bird.
 */
package com.zenlefen.clumsybird.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zenlefen.audio.Audio;
import com.zenlefen.clumsybird.ClumsyBirdScreenStage;
import com.zenlefen.common.xGroup;
import com.zenlefen.physics.Gravity;

public class Bird extends xGroup {
	public static final int beginx = 120;
	public static final int beginy = 350;
	public float vy;
	public int type;
	public int score;
	/**
	 * Style indices for belly, head and item, filled by the first changeStyle call.
	 */
	public int[] style = new int[3];
	public float x4multi=beginx;
	public boolean is_stop;
	public boolean is_jump;
	public boolean just_reactivated;
	boolean pause;
	public boolean isstop4multi;
	public float dis4multi=ClumsyBirdScreenStage.begin_distance;
	public long time4multi;
	public long distimes4multi;

	/**
	 * Length in unit steps of the blinking, hit-free period after reactivate.
	 */
	final static int max_reactivated_time= 1500;
	int reactivated_time;
	float rotation;
	boolean styleChanged;

	boolean isLastHit;

	boolean first_game=true;
	ClumsyBirdScreenStage stage;
	public Bird(ClumsyBirdScreenStage stage){
		this(stage, 0);
	}
	public Bird(ClumsyBirdScreenStage stage,int type){
		this.type=type;
		this.stage=stage;
		ta = stage.getGame().getAssetManager().get("ui.atlas");
		body=new Image(ta.findRegion("skin/bird"+type));
		addActor(body);
		setX(beginx);
		// In multiplayer each type starts 80 lower, so type 2 starts 160 below type 0.
		setY(beginy - body.getHeight() / 2 - (stage.isMultiPlay ? type*80 : 0));
		body.setOrigin(25,18);
		belly=new Image();
		addActor(belly);
		head=new Image();
		addActor(head);
		item=new Image();
		addActor(item);
		for (int i = 0; i < wing.length; i++) {
			// Index i loads frame suffix (i+1)%6+1, so wing[0] uses frame 2 and wing[5] uses frame
			// 1.
			wing[i] = new Image(ta.findRegion("skin/bird_wing" + type + ((i + 1) % 6 + 1)));
			wing[i].setVisible(false);
			// Shares the body's pivot so rotateBird turns every part around the same point.
			wing[i].setOrigin(body.getOriginX(),body.getOriginY());
			addActor(wing[i]);
		}
		setWidth(body.getWidth());
		setHeight(body.getHeight());
		sign=new Image(ta.findRegion("skin/a"+type));
		sign.setVisible(false);
		addActor(sign);
		arrow=new Image(ta.findRegion("skin/arrow"));
		arrow.setX(body.getWidth());
		arrow.setY(body.getHeight()/2-8);
		arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(10,0,1),Actions.moveBy(-10,0,1))));
		addActor(arrow);
	}
	public void changeStyle(int belly,int head,int item){
		// Only the first call applies; later calls return at once.
		if (styleChanged)return;
		changeStyle(0,belly);
		changeStyle(1,head);
		changeStyle(2,item);
		style[0]=belly;
		style[1]=head;
		style[2]=item;
		styleChanged=true;
	}
	public void changeStyle(int where,int how){
		Image wherex = (where==0)?this.belly:((where==1)?this.head:this.item);
		// Style 0 or one past the table leaves the part image unchanged.
		if (Skin.outOfRange(how))return;//no style
		wherex.setDrawable(new TextureRegionDrawable(ta.findRegion(Skin.getSkin(where, how))));
		wherex.setWidth(wherex.getDrawable().getMinWidth());
		wherex.setHeight(wherex.getDrawable().getMinHeight());
		wherex.setPosition(Skin.getSkinOffX(where,how),Skin.getSkinOffY(where,how));
		// Sets the origin so this part rotates about the body's pivot at (25,18), not its own
		// corner.
		wherex.setOrigin(body.getOriginX()-wherex.getX(),body.getOriginY()-wherex.getY());
		wherex.setVisible(true);
	}
	public void reactivate(){
		rotateBird(0);
		// Restarts at the floor with a small upward speed. just_reactivated then makes the bird
		// blink and ignore hits.
		setY(0);
        rotation=0;
		vy=0.92f;
		just_reactivated=true;
        is_stop=false;
	}
	@Override
	public float getRotation(){
		return body.getRotation();
	}
	void rotateBird(float r){
		for (Actor x:getChildren()) {
			// The marker is skipped so it stays upright.
			if (x != sign) x.setRotation(r);
		}
	}
	public void pause(boolean b){
		if (pause!=b)pause = b;
	}
	public void restart(){
        pause(false);
		vy=0;
        rotation=0;
		setX(200);
		setY(250-body.getHeight()/2);
        is_stop=false;
	}
	public void stop(){
		vy=0;
		is_stop=true;
	}
	public float getBirdHeigh(){
		// Adds the y of the stage's g_bird to the bird's own y.
		return getY()+stage.g_bird.getY();
	}
	final int max_wing_time=60;
	TextureAtlas ta;
	Image body;
	Image belly;
	Image head;
	Image item;
	Image[] wing = new Image[6];
	Image sign;
	Image arrow;
	int wing_acc;
	int wing_frame;
	float little_up_down;
	void wingAnimation(int times){
		wing_acc += times;
		// wing_acc counts steps, and every 60 steps the frame advances. Past frame 5 it wraps to 0
		// while the ready panel shows, otherwise it holds at 5.
		if (wing_acc > max_wing_time) {
			while (wing_acc > max_wing_time)
				wing_acc -= max_wing_time;
			wing_frame++;
			while (wing_frame>5) {
				if (stage.ready.isVisible())wing_frame-=6;
				else wing_frame=5;
			}
			// A fast fall forces frame 5.
			if (vy < -0.23f)wing_frame=5;
			for (int i = 0; i < wing.length; i++)
			{
				if (i != wing_frame)wing[i].setVisible(false);
				else wing[i].setVisible(true);
			}
		}
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		if (pause||(stage.isMultiPlay&&stage.over.isVisible()))return;
		// Shows the marker when the bird is off screen: right of x 800 it sits at screen x 772,
		// left of its own width it sits at screen x 10.
		if (getX()>800){
			sign.setX(772-getX());
			sign.setVisible(true);
		}else if (getX()<-body.getWidth()){
			sign.setX(-getX()+10);
			sign.setVisible(true);
		}else sign.setVisible(false);

		// The arrow shows only on the player's own bird, in multiplayer, at the start x.
		if (getX()==beginx&&stage.isMultiPlay&&type==stage.bird.type)arrow.setVisible(true);
		else arrow.setVisible(false);

		// The fraction is dropped, so a delta of 2.5 units gives 2 steps.
		int times = (int) (delta / ClumsyBirdScreenStage.unitDelta);
		// Hover: little_up_down grows by times/40 and wraps at 40. Over its first 20 the bird
		// rises, over the next 20 it sinks, so y swings 0–20 above 250 minus half the height.
		if (!first_game&&(stage.ready.isVisible()||stage.rate.isVisible())) {
			little_up_down += times / 40f;
			while (little_up_down > 40) little_up_down -= 40;
			if (little_up_down < 20) setY(250 - body.getHeight() / 2 + little_up_down);
			else setY(250 - body.getHeight() / 2 + 40 - little_up_down);
		}
		if (just_reactivated){
			reactivated_time+=times;
			// The first 750 steps fade alpha in and out every 50 steps, the rest every 100. For
			// example, at 120 steps x is 2 and y is 20, so alpha is 0.4.
			if (reactivated_time<max_reactivated_time/2) {
				int x = reactivated_time / (max_reactivated_time / 30);
				int y = reactivated_time % (max_reactivated_time / 30);
				if (x % 2 == 0)setColor(1,1,1,y/(max_reactivated_time/30f));
				else setColor(1,1,1,1-y/(max_reactivated_time/30f));
			}else if (reactivated_time<max_reactivated_time) {
				int x = reactivated_time / (max_reactivated_time / 15);
				int y = reactivated_time % (max_reactivated_time / 15);
				if (x % 2 == 0)setColor(1,1,1,y/(max_reactivated_time/15f));
				else setColor(1,1,1,1-y/(max_reactivated_time/15f));
			}
			if (reactivated_time>max_reactivated_time){
				reactivated_time=0;
				just_reactivated=false;
			}
		}else {
			reactivated_time = 0;
			setColor(1,1,1,1);
		}
		if (is_stop){
			wing_frame=0;
		}else if (!first_game) {
			wingAnimation(times);
		}else wing[0].setVisible(true);
		// jumpvv is both the jump speed and the fall cap: downward speed never goes past 2*jumpvv.
		float jumpy = ClumsyBirdScreenStage.jumpvv;
		// The first jump ends first_game, which until then blocks hovering and wing animation.
		if (!is_stop && is_jump) {
			first_game=false;
			is_jump = false;
			vy = jumpy;
		}
		float next_vy=Gravity.getNextVy(vy,times,jumpy);
		if (next_vy<-2*jumpy)next_vy=-2*jumpy;
		float next_y=Gravity.getNextY(getY(),vy,times,jumpy);
		// While the ready or rate panel shows, the bird is frozen in place.
		if (stage.ready.isVisible()||stage.rate.isVisible()){
			next_vy=0;
			next_y=getY();
		}
		if (next_y<0){
			// At the floor a reactivated bird bounces with jump speed; any other bird stops.
			vy = just_reactivated ? jumpy : 0;
			setY(0);
		}
		else if (next_y>480){
			vy=0;
			setY(480);
		}
		else {
			vy = next_vy;
			setY(next_y);
		}
		// Rising tilts by 1.5·vy per step and falling by 0.3·vy; resting slowly dips. Tilt is
		// clamped to −90..15.
		if (vy>0)rotation+=vy*times*1.5f;
		else if (vy==0&&!stage.ready.isVisible()&&!stage.rate.isVisible())rotation+=-times/2;
		else rotation+=vy*times*.3f;
		if (rotation>15)rotation=15;
		else if (rotation<-90)rotation=-90;
		rotateBird(rotation);
		// A hit must be seen in two acts in a row before gameOver, so a one-frame overlap does not
		// end the game.
		if (is_stop||!is_bird_hit_sth()) {
			isLastHit=false;
			return;//no hit
		}
		if (isLastHit)bird_hit();
		else isLastHit=true;
	}
	public void bird_hit(){
		stage.gameOver();
	}
	boolean is_bird_hit_sth(){
		if (just_reactivated)return false;
		// Touching the floor counts as a hit.
		if (getY()==0)return true;
		return stage.treesAndGroup.isBirdHit(this);
	}
	public void jump() {
		is_jump=true;
        // Restarts the wing cycle from frame 0.
        wing_frame=0;
        wing_acc=0;
		Audio.play_jump();
	}
}
