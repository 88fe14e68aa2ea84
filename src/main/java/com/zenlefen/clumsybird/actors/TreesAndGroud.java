/*
 * Scrolls four tree pairs, two field tiles and twelve grass images from one shared `distance`
 * value, and turns distance travelled into score. The outer act advances `distance` each frame
 * while play is running, and each Tree and field tile then derives its own X from it. A tree that
 * scrolls off the left gets new random heights, grass and texture from posit_tree. isBirdHit asks
 * every tree for a collision. restart clears distance, score and height history before re-placing
 * the trees, and stop, reactivate and pause decide whether movement happens at all.
 */
package com.zenlefen.clumsybird.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zenlefen.audio.Audio;
import com.zenlefen.clumsybird.ClumsyBirdScreenStage;
import com.zenlefen.common.xGroup;
import com.zenlefen.physics.Forward;

import java.util.ArrayList;

public class TreesAndGroud extends xGroup{
	ClumsyBirdScreenStage stage;
	Tree[] trees=new Tree[4];
	/**
	 * Horizontal scroll position; act wraps it back by 7200 and counts each wrap in
	 * distance_times.
	 */
	float distance=ClumsyBirdScreenStage.begin_distance;
	int acc;	
	/**
	 * Progress toward the next point, which is earned each time it passes 300; starting at -680
	 * means the first point needs 980 units of scrolling.
	 */
	float d_acc;
	/**
	 * Three grass images per tree, at indices order*3 to order*3+2; they must exist before any
	 * Tree is built because Tree.act positions them.
	 */
	Image[] grass=new Image[12];
	TextureAtlas ta;
	int distance_times;

	/**
	 * The last two heights picked by posit_tree, used to keep consecutive gaps apart.
	 */
	ArrayList<Integer> last2 = new ArrayList<Integer>();
	boolean is_stoped;
	public TreesAndGroud(ClumsyBirdScreenStage stage) {
		super();
		this.stage=stage;
		ta=stage.getGame().getAssetManager().get("ui.atlas");
		
		// Must be filled before the Tree loop below, because the Tree constructor reads woods_d.
		woods_d=new Drawable[3];
		woods_d[0]=new TextureRegionDrawable(ta.findRegion("wood1"));
		woods_d[1]=new TextureRegionDrawable(ta.findRegion("wood2"));
		woods_d[2]=new TextureRegionDrawable(ta.findRegion("wood3"));
		
		d_acc=-680;
	    for(int i=0;i<12;i++){
	    	// i%3+1 gives each tree one grass1, grass2 and grass3 image; x 1000 keeps them
	    	// off-screen until Tree.act places them.
	    	grass[i] = new Image(ta.findRegion("grass"+(i%3+1)));
	    	grass[i].setPosition(1000, 45);
	    }
	    for(int i=0;i<4;i++){
	    	trees[i] = new Tree(i);
	    	addActor(trees[i]);
	    	// In multiplayer with variant 2 or more, tree 0 bobs 40 up and back every 2 seconds;
	    	// from variant 3, tree 2 bobs too, delayed by 1 second so it moves out of phase.
	    	if(i == 0 && stage.isMultiPlay && stage.screen.game_variant >= 2)
	    		trees[i].addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 40,1),Actions.moveBy(0, -40,1))));
	    	if(i == 2 && stage.isMultiPlay && stage.screen.game_variant >= 3)
	    		trees[i].addAction(Actions.delay(1,Actions.forever(Actions.sequence(Actions.moveBy(0, 40,1),Actions.moveBy(0, -40,1)))));
	    }
		// Two 800-wide field tiles side by side. For distance 1000 the remainder is 200, so group1
		// sits at -200 and group2 at 800-200-1=599, overlapping by 1 pixel.
		Image group1 = new Image(ta.findRegion("field")){
			@Override
			public void act(float delta) {
				super.act(delta);
				float thedistance=distance;
				while(thedistance>800){thedistance-=800;}
				thedistance=-thedistance;
				while(thedistance>0){thedistance-=800;};
				setX(thedistance);
			}
		};
		Image group2 = new Image(ta.findRegion("field")){
			@Override
			public void act(float delta) {
				super.act(delta);
				float thedistance=distance;
				while(thedistance>800){thedistance-=800;}
				thedistance=800-thedistance;
				while(thedistance>800){thedistance-=800;};
				setX(thedistance-1);
			}
		};
		// Fields are added after the trees and grass after the fields, so scene2d draws grass on
		// top and the fields over the trees.
		addActor(group1);
		addActor(group2);
		for(int i=0;i<12;i++){
			addActor(grass[i]);
		}
	}
	public int getScore(){
		return acc;
	}
	public void reactivate(){
		is_stoped=false;
	}
	public float getDistance(){
		return distance;
	}
	public int getDistanceTimes(){
		return distance_times;
	}
	boolean pause;
	public void pause(boolean b){
		pause=b;
	}
	
	/**
	 * Clearing last2 before re-placing trees makes the first posit_tree take the near-middle
	 * branch; act(0) first sets each tree's X from the reset distance.
	 */
	public void restart() {
		pause(false);
		distance=ClumsyBirdScreenStage.begin_distance;
		distance_times=0;
		d_acc=-680;		
		acc=0;
		last2.clear();
		for (Tree t : trees) {
			t.act(0);
			t.posit_tree();
		}
		is_stoped=false;
	}
	
	public boolean isBirdHit(Bird bird){
		for(int i=0;i<4;i++){
			if(trees[i].isBirdHit(bird)){
				return true;
			}
		}
		return false;
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		// Nothing moves while stopped or paused, or while the stage's ready or rate actors are
		// visible.
		if(!is_stoped && !stage.ready.isVisible() && !stage.rate.isVisible() && !pause){
			// The frame time is turned into whole unitDelta steps, and the remainder is dropped,
			// so a delta shorter than unitDelta moves nothing.
			int times=(int)(delta/ClumsyBirdScreenStage.unitDelta);
			float nextDistance=Forward.getNextX(distance,times);
			// 7200 is 6×1200 and 9×800, so the wrap leaves tree and field positions unchanged.
			if(nextDistance>=7200){
				nextDistance-=7200;
				distance_times++;
			}
			if(stage.bird.getX()<200){//鸟没跑到200的时候先让鸟前进，超过200的部分计入水平距离
				// For example, a bird at 195 with a 10-unit step reaches 205; the 5 beyond 200
				// goes into distance and d_acc and the bird is clamped back to 200.
				stage.bird.setX(stage.bird.getX() + nextDistance-distance);
				if(stage.bird.getX()>200){
					distance+=(stage.bird.getX()-200);
					d_acc+=(stage.bird.getX()-200);
					stage.bird.setX(200);
				}
			}else{
				d_acc+=times*Forward.Vx;
				distance = nextDistance;
			}
			// A loop rather than one check, so a large step can award several points, playing one
			// score sound each.
			while (d_acc > 300) {
				d_acc -= 300;
				acc += 1;
				Audio.play_score();
			}
		}
	}

	public void stop(){
		is_stoped=true;
	}

	Drawable[] woods_d;
	/**
	 * One obstacle, made from a wood image and a second copy rotated 180° about its centre, with a
	 * gap between them.
	 */
	class Tree extends xGroup{
		Image tree_up;
		Image tree_down;
		int order;
		boolean can_change=true;
		Tree(int order){
			this.order=order;;
			
			int w=stage.getNextRandomInteger(3);
			tree_up = new Image(woods_d[w]);
			tree_down = new Image(woods_d[w]);
			tree_down.setOrigin(tree_down.getWidth()/2,tree_down.getHeight()/2);
			tree_down.setRotation(180f);
			this.addActor(tree_up);
			this.addActor(tree_down);
			// Places the tree from the current distance before posit_tree picks its heights.
			act(0);
			posit_tree();
		}
		@Override
		public void act(float delta) {
			super.act(delta);
			float thedistance = distance;
			// Trees are 300 apart in a 1200 cycle. At distance 700, tree 0 is at -700 and wraps to
			// 500, while tree 3 is at -700+900=200.
			while(thedistance>=1200){thedistance-=1200;}
			float theX = -thedistance+order*300;
			if(theX<-200){theX += 1200;}
			// Tests the previous X, before setX. Once a tree passes -100, posit_tree runs a single
			// time; can_change is re-armed only after the tree reappears at X>0, so each pass
			// rerolls once.
			if(getX()<-100 && can_change){
				can_change=false;
				posit_tree();
			}else if(getX()>0 && !can_change){
				can_change=true;
			}
			setX(theX);
			for(int i=0;i<3;i++){
				// Centres this tree's grass on the width of tree_up.
				grass[order*3+i].setX(tree_up.getWidth()/2+theX-grass[order*3+i].getWidth()/2);
			}
		}
		
		public void posit_tree(){
			// With two earlier heights, h is redrawn until (last-h)²+(prev-last)² is at least
			// 10000. The second term is fixed, so for [50,150] any h is accepted, while for
			// [100,100] h must differ from 100 by 100 or more. The first pick must lie within
			// about 31 of 100, since (h-100)² ≤ 1000.
			int h=stage.getNextRandomInteger(200);
			if(last2.size()>1){
				while((last2.get(1)-h)*(last2.get(1)-h)+(last2.get(0)-last2.get(1))*(last2.get(0)-last2.get(1))<10000){
					h=stage.getNextRandomInteger(200);
				}
				last2.remove(0);
				last2.add(h);
			}else if(last2.size()==0){
				while((h-100)*(h-100)>1000){h=stage.getNextRandomInteger(200);}
				last2.add(h);
			}else{
				last2.add(h);
			}
			// Both halves move down by the same h, so the gap shifts up or down but keeps its
			// size.
			tree_up.setY(486-h-45);
			tree_down.setY(-h-45);
			
			// Shows exactly one of the tree's three grass images at random, then gives both halves
			// a fresh shared wood texture.
			int g=stage.getNextRandomInteger(3);
			for(int i=0;i<3;i++){
				if(i==g){
					grass[order*3+i].setVisible(true);
				}else{
					grass[order*3+i].setVisible(false);
				}
			}
			int w=stage.getNextRandomInteger(3);
			tree_up.setDrawable(woods_d[w]);
			tree_down.setDrawable(woods_d[w]);
		}
		/**
		 * The bird is treated as a box 50 wide and about 36 tall, and the trunk spans getX()+3 to
		 * getX()+103. Without horizontal overlap there is no hit. When the bird is fully inside
		 * that span, it is checked against the gap's top and bottom edges. Next, the four gap
		 * corners are tested against the bird's ellipse. Finally the bird's height is compared
		 * with the gap edges.
		 */
		public boolean isBirdHit(Bird bird){
			if(bird.getX()>getX()+tree_down.getWidth()-3
					|| bird.getX()+50<getX()+3){
				return false;
			}
			if(bird.getX()>=getX()+3
					&& bird.getX()+50<=getX()+103){
				if(bird.getBirdHeigh()+2<tree_down.getY()+tree_down.getHeight()+getY() ||
						bird.getBirdHeigh()+36>tree_up.getY()+getY()){
					return true;
				}
			}
			
			if(is_point_hit(bird,getX()+3,tree_down.getY()+tree_down.getHeight()+getY())
					||is_point_hit(bird,getX()+3,tree_up.getY()+getY())
					||is_point_hit(bird,getX()+103,tree_down.getY()+tree_down.getHeight()+getY())
					||is_point_hit(bird,getX()+103,tree_up.getY()+getY())
					){
				return true;
			}
			if(bird.getX()<getX()+53 &&
					(bird.getBirdHeigh()>tree_up.getY()+getY() ||
							bird.getBirdHeigh()<tree_down.getY()+tree_down.getHeight()-36+getY())
					){
				return true;
				
			}else if(bird.getX()>getX()+53 &&
					(bird.getBirdHeigh()>tree_up.getY()+getY() ||
							bird.getBirdHeigh()<tree_down.getY()+tree_down.getHeight()-36+getY())
					){
				return true;
			}
			return false;
		}
		/**
		 * Models the bird as an ellipse centred at (25,18) from its origin. Its foci lie 17.35
		 * either side along the bird's rotation, and a point is inside when its distances to the
		 * two foci sum to less than 50. This gives axes of 50 and about 36 (√(25²−17.35²)≈18).
		 */
		private boolean is_point_hit(Bird bird,float x,float y){
			float x1=25+MathUtils.cosDeg(bird.getRotation())*(17.35f)+bird.getX();
			float y1=18+MathUtils.sinDeg(bird.getRotation())*(17.35f)+bird.getBirdHeigh();
			float x2=25-MathUtils.cosDeg(bird.getRotation())*(17.35f)+bird.getX();
			float y2=18-MathUtils.sinDeg(bird.getRotation())*(17.35f)+bird.getBirdHeigh();
			float s = (float) (Math.sqrt((x1-x)*(x1-x)+(y1-y)*(y1-y))
					+Math.sqrt((x2-x)*(x2-x)+(y2-y)*(y2-y)));
			if(s<50){return true;}else{return false;}

		}
	}
}
