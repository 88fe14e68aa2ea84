/*
 * Builds and runs the whole in-game scene for a tap-to-fly game: background, scrolling trees and
 * ground, the player's bird, a start prompt, score, a pause overlay, a game-over panel, a gem shop
 * and a rating prompt. Both constructors end in init(), which adds every actor to one child group;
 * the order of adding decides the draw order. In multiplayer the local bird's act sends its state
 * each frame as a colon-separated message, reads queued peer messages into the birds array, and
 * each remote bird places itself from that data. Whether the ready, pause, over, shop and rate
 * groups are visible decides how taps, the back key and pausing behave. gameOver and
 * gameOver4multi shake the stage and slide the results panel in; restart and goto_main_screen
 * reset the round or leave the screen.
 */
package com.zenlefen.clumsybird;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.zenlefen.activity.Setting;
import com.zenlefen.audio.Audio;
import com.zenlefen.clumsybird.actors.Bird;
import com.zenlefen.clumsybird.actors.Skin;
import com.zenlefen.clumsybird.actors.TreesAndGroud;
import com.zenlefen.common.DrawScoreWithNumberTextures;
import com.zenlefen.common.UglyButton;
import com.zenlefen.common.UglyButton.ButtonClickedListener;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.common.screen.TheScreen;
import com.zenlefen.common.xGroup;
import com.zenlefen.portbility.DoodlePlatformPortability;
import com.zenlefen.portbility.GoogleGameService;
import com.zenlefen.portbility.GooglePlay;
import com.zenlefen.portbility.Inapppurchase;
import com.zenlefen.portbility.Toast;
import com.zenlefen.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * Root group whose only direct child is `stage`, so the shake actions on `stage` move every game
 * actor together.
 */
public class ClumsyBirdScreenStage extends Group {
	public ClumsyBirdScreen screen;
	TextureAtlas ta;
	Group stage;
	public Bird	  bird;
	/**
	 * Remote birds, indexed by player slot (the bird's `type`); only filled in multiplayer, so
	 * these stay null in single play.
	 */
	public Bird [] birds=new Bird[4];
	public TreesAndGroud treesAndGroup;
	public xGroup pause_group;
	public xGroup over;
	public Image new_score;
	public xGroup ready;
	public xGroup g_bird;
	public xGroup[] g_birds=new xGroup[4];
	TheGame game;
	public xGroup first_tree;
	public xGroup first_tree_phantom;
	public xGroup shop;
	public xGroup rate;
	/**
	 * Single-player constructor; the Random must be stored before init() because init draws the
	 * bird skin from it.
	 */
	public ClumsyBirdScreenStage(TheGame game,ClumsyBirdScreen screen,Random r) {
		this.game=game;
		this.screen=screen;
		this.random=r;
		init();
	}
	/**
	 * Multiplayer constructor; isMultiPlay is set first because init() branches on it, and the
	 * caller's id list is sorted in place.
	 */
	public ClumsyBirdScreenStage(TheGame game,ClumsyBirdScreen screen,String mMyId,ArrayList<String>mParticipantIDs) {
		isMultiPlay=true;
		this.game=game;
		this.screen=screen;
		this.mMyId=mMyId;
		this.mParticipantIDs=mParticipantIDs;
		long seed=0;
		LogUtil.info("my: "+mMyId);
		// every participant sorts the same ids the same way, so all of them derive the same seed
		Collections.sort(mParticipantIDs, new Comparator<String>() {
			@Override
			public int compare(String l, String r) {
				int length=0;
				if(l.length()>r.length()){
					length=l.length();
				}else{
					length=r.length();
				}
				for(int i=0;i<length;i++){
					if(l.length()-1<i){
						return -1;
					}
					if(r.length()-1<i){
						return 1;
					}
					if(r.charAt(i)!=l.charAt(i)){
						return l.charAt(i)-r.charAt(i);
					}
				}
				return 0;
			}
		});
		// The seed is the sum of every character code of every id, e.g. "a" and "b" give
		// 97+98=195. The sum does not depend on order; the sort matters for the slot index each
		// player gets.
		for(String pid:mParticipantIDs){
			
			for(int i=0;i<pid.length();i++){
				char c=pid.charAt(i);
				seed+=c;
			}
		}
		LogUtil.info("seed: "+seed);
		this.random=new Random(seed);
		init();
	}
	public TheGame getGame(){
		return game;
	}
	/**
	 * Returns a boxed value in [0, range) from the shared random sequence; in multiplayer every
	 * peer draws in the same order, so their draws match.
	 */
	public Integer getNextRandomInteger(int range){
		return getCachedRandomInteger(range);
	}
	final public static float begin_distance=-1200;
	private Random random; 
	static Integer[] real_int=new Integer[1000];
	/**
	 * Keeps one Integer object per value in a static array shared by all instances. A range above
	 * the array length replaces the array and drops the earlier entries. A range of zero or less
	 * makes nextInt throw.
	 */
	private Integer getCachedRandomInteger(int range){
		if(range>real_int.length){
			real_int=new Integer[range];
		}
		int w=random.nextInt(range);
		if(real_int[w]==null){
			real_int[w]=w;
		}
		return real_int[w];
	}
	/**
	 * Physics constants; motion is applied in steps of unitDelta seconds, e.g. a 0.016 s frame
	 * gives about 16 steps, and at vvx=0.225 each that moves about 3.6 px.
	 */
	public final static float jumpvv=0.460f;
	public final static float in_g=270f;
	public final static float unitDelta=0.001f;
	public final static float vvx=0.225f;
	int reactivatetimes;
	static Rectangle rect=new Rectangle();
	public boolean isMultiPlay;
	/**
	 * Multiplayer round length in ms of bird.time4multi. The first 3000 ms are the countdown,
	 * which leaves 60 s of play on the timer display.
	 */
	long max_time_4_multi=63000L;
	private static int max_tournament_level=10;
	private int last_tournament_level=1;
	String mMyId;
	ArrayList<String> mParticipantIDs;
	/**
	 * Builds every actor. The anonymous acts below refer to pause_group and over, which are
	 * created later in this method; that works because act only runs after init has returned.
	 */
	public void init(){
		if(isMultiPlay){
			// Drops messages still queued from an earlier room so they are not applied to this
			// round.
			GoogleGameService.messageDatas.clear();
			if(screen.isTournament){
				// Keeps the level in last_tournament_level and stores 1 as the current level. A
				// level above 1 is written back only from gameOver4multi, after a top-two finish
				// or a gem purchase.
				last_tournament_level=Setting.current_tournament_level;
				Setting.current_tournament_level=1;
				Setting.need_to_write();
				Setting.writeTournamentLevel(Gdx.app);
			}
		}
		
		
		// Children of `stage` are drawn in the order added: background, trees, ready, touch
		// catcher, first tree, remote birds, local bird, leaves, fog, score, pause buttons, pause
		// overlay, game-over, shop, rate.
		this.stage=new xGroup();
		addActor(this.stage);
		ta=getGame().getAssetManager().get("ui.atlas");
		Image bg=new Image(ta.findRegion("bg"));
		this.stage.addActor(bg);
		treesAndGroup=new TreesAndGroud(this);
		this.stage.addActor(treesAndGroup);
		
		// The starting tree follows begin_distance minus the scrolled distance. Once it is 300 px
		// past the left edge it hides and stops updating. hit returns null so taps reach the
		// full-screen touch catcher below it.
		first_tree=new xGroup(){
			boolean do_logic=true;
			public void act(float d){
				super.act(d);
				if(do_logic){
				    setX(begin_distance-treesAndGroup.getDistance());
				    if(getX()<-300){
				    	setVisible(false);
				    	do_logic=false;
				    }
				}
			}

			
			@Override
			public Actor hit(float x, float y, boolean a) {
				return null;
			}
		};
		
		Image the_first_tree=new Image(ta.findRegion("tree"));
		
		first_tree.setY(45);
		first_tree.addActor(the_first_tree);
		
		
		// Holds the leaves. It is added after the birds, so the leaves draw over them, and it
		// moves with first_tree by the same formula.
		first_tree_phantom=new xGroup(){
			boolean do_logic=true;
			public void act(float d){
				super.act(d);
				if(do_logic){
				    setX(begin_distance-treesAndGroup.getDistance());
				    if(getX()<-300){
				    	setVisible(false);
				    	do_logic=false;
				    }
				}
			}
		};
		Image[] branch =new Image[4];		
		Image[] leaf=new Image[4];
		// Four branch/leaf pairs stacked 80 px apart: branches at y 280, 200, 120 and 40, each
		// leaf 45 px above its branch, all at x 83.
		for(int i=0;i<4;i++)
		{
			branch[i]=new Image(ta.findRegion("skin/branch"));
			leaf[i]=new Image(ta.findRegion("skin/leaf")){
				@Override
				public Actor hit(float x, float y, boolean a) {
					return null;
				}
			};
			branch[i].setVisible(false);
			leaf[i].setVisible(false);
			leaf[i].setX(83);
			branch[i].setX(83);
			first_tree.addActor(branch[i]);
			branch[i].setY(280-i*80);
			leaf[i].setY(325-i*80);
			first_tree_phantom.addActor(leaf[i]);
		}
		
		branch[0].setVisible(true);
		leaf[0].setVisible(true);
		// One branch (and later one leaf) per participant; single play shows only the first pair.
		if(isMultiPlay){
			int num=this.mParticipantIDs.size();
			for(int i=0;i<4;i++){
				branch[i].setVisible(i<num);
			}
		}
		g_bird=new xGroup(){

			@Override
			public Actor hit(float x, float y, boolean a) {
				return null;
			}
		};
		
		g_bird.setY(40);
		
		
		int t=0;
		// The local slot is the index of mMyId in the sorted list, compared ignoring case. If the
		// id is not found, t ends equal to the list size.
		if(isMultiPlay){
			for(String id:this.mParticipantIDs){
				if(id.equalsIgnoreCase(mMyId)){
					break;
				}
				t++;
			}
			bird=new Bird(this,t){
				// Wall-clock start point; time4multi advances by real elapsed ms, not by the frame
				// delta.
				long time=System.currentTimeMillis();
				public void act(float d){
					
					
					super.act(d);
					long now=System.currentTimeMillis();
					time4multi+=now-time;
					time=now;
					StringBuilder sb=new StringBuilder();
					// Message layout: slot, x, y, vy, rotation, distance, distance count, clock,
					// stopped-or-paused flag, just_reactivated, score, then the three equipped
					// item ids. The parsing below reads the same indices.
					sb.append(type).append(":").append(getX()).append(":").append(getY()).append(":").append(vy).append(":")
					  .append(getRotation()).append(":").append(treesAndGroup.getDistance()).append(":")
					  .append(treesAndGroup.getDistanceTimes()).append(":").append(time4multi).append(":")
					  .append(is_stop||pause_group.isVisible()).append(":").append(this.just_reactivated).append(":").append(treesAndGroup.getScore());
					sb.append(":").append(Setting.current_item_b).append(":").append(Setting.current_item_h).append(":").append(Setting.current_item_f);
					try{
					  // Sending stops after a network error, after the round clock reaches the
					  // limit, or once the results panel is shown.
					  if(!net_err_happened&&bird.time4multi<max_time_4_multi&&!over.isVisible())
					     GoogleGameService.sendMsg(sb.toString().getBytes());
					}catch(Exception e){
						e.printStackTrace();
						// On a send failure the flag stops later sends. Outside debug mode, the
						// toast and the return to the main screen are posted to run on the render
						// thread.
						DoodlePlatformPortability.CloseScreen();
						net_err_happened=true;
						if(!MainScreen.debug)
						   Gdx.app.postRunnable(new Runnable(){
							@Override
							public void run() {
								Toast.showText("Sorry! You have lost connection to the game!", 5);
								goto_main_screen();
							}
						     
						});
					}
					// Applies every queued peer message this frame. A parse error or a bad index
					// throws, is caught, and only that message is dropped.
					while(!GoogleGameService.messageDatas.isEmpty()){
							try{
								byte[] msg=GoogleGameService.messageDatas.poll();
								if(msg!=null&&!over.isVisible()){
								String[] ss=new String(msg).split(":");	
								int type=Integer.parseInt(ss[0]);
								float x=Float.parseFloat(ss[1]);
								float y=Float.parseFloat(ss[2]);
								float vy=Float.parseFloat(ss[3]);
								float ro=Float.parseFloat(ss[4]);
								float dis=Float.parseFloat(ss[5]);
								int dis_times=Integer.parseInt(ss[6]);
								long time=Long.parseLong(ss[7]);
								boolean isstop4multi=Boolean.parseBoolean(ss[8]);
								boolean just_reactivated=Boolean.parseBoolean(ss[9]);
								int score=Integer.parseInt(ss[10]);
								// Only a message with a newer clock than the last one applied from
								// that slot is used, so late arrivals are ignored.
								if(birds[type].time4multi<time){
									birds[type].dis4multi=dis;
									birds[type].distimes4multi=dis_times;
									birds[type].time4multi=time;
									birds[type].x4multi=x;
									birds[type].setY(y);
									birds[type].vy=vy;
									birds[type].setRotation(ro);
									birds[type].isstop4multi=isstop4multi;
									birds[type].just_reactivated=just_reactivated;
									birds[type].score=score;
									// Pulls the local clock forward to a peer that is ahead by
									// less than 10 s, e.g. local 5000 and peer 5400 gives 5400,
									// which keeps countdowns and round ends close.
									if(time>bird.time4multi&&time<bird.time4multi+10000){
										bird.time4multi=time;
									}
									if(ss.length>=12){
										int s_b=Integer.parseInt(ss[11]);
										int s_h=Integer.parseInt(ss[12]);
										int s_f=Integer.parseInt(ss[13]);
										birds[type].changeStyle(s_b, s_h, s_f);
									}
								}
								}
								
								
							}catch(Exception e1){
								e1.printStackTrace();
							}
					}
					// Ends the round when the local clock reaches the limit, unless the results
					// are already up.
					if(bird.time4multi>=max_time_4_multi&&!over.isVisible()){
						gameOver4multi();
					}
					
				}
			};
		}else{
			// The skin is unlocked by best score: at least 40 picks from 4 types, at least 20 from
			// 3, at least 10 from 2. Each needs a 1-in-5 roll to land on 0, otherwise type 0
			// stays. E.g. best 25 gives a 20% chance of a type in {0,1,2}.
			if(Setting.best_score>=40){
				int temp=getNextRandomInteger(5);
				if(temp==0){
					t=getNextRandomInteger(4);
				}
			}else
				if(Setting.best_score>=20){
					int temp=getNextRandomInteger(5);
					if(temp==0){
						t=getNextRandomInteger(3);
					}
				}else
					if(Setting.best_score>=10){
						int temp=getNextRandomInteger(5);
						if(temp==0){
							t=getNextRandomInteger(2);
						}
					}
			bird=new Bird(this,t);
			
		}
		bird.changeStyle(Setting.current_item_b,Setting.current_item_h, Setting.current_item_f);
		
		g_bird.addActor(bird);
		for(int i=0;i<4;i++){
		// Each slot gets a non-touchable wrapper at y 40, the same as g_bird, so local and remote
		// birds share one vertical frame.
		g_birds[i]=new xGroup(){
			@Override
			public Actor hit(float x, float y, boolean a) {
				return null;
			}
		};
		
		g_birds[i].setY(40);
		if(isMultiPlay){
			birds[i]=new Bird(this,i){
				// Left empty for remote birds.
				public void bird_hit(){
					
				}
				boolean once_4begin=false;
				// places a remote player's bird relative to the local bird using the last received state
				@Override
				public void act(float d){
					// Shown only for slots that exist in this room and are not the local player's
					// slot.
					this.setVisible(mParticipantIDs!=null&&type<mParticipantIDs.size()&&type!=bird.type);
					if(!over.isVisible()){
						
						
					if(dis4multi==begin_distance)
					{
						if(!once_4begin){
							super.act(d);
							once_4begin=true;
						}
						// Simplifies to x4multi + 7200 × (remote count − local count) + (remote
						// distance − local distance). E.g. remote x 200, same count, distances
						// −1000 and −1100 give x 300.
						setX(bird.getX()+7200L*(distimes4multi-treesAndGroup.getDistanceTimes())+dis4multi+(x4multi-200f)-treesAndGroup.getDistance()-(bird.getX()-200f));
					}else
						if(x4multi==-10000){
							if((isstop4multi!=true&&getY()!=0)&&bird.is_stop==true){
								int times=(int)(d/unitDelta);
								setX(getX()+times*vvx);
							}else if((isstop4multi==true||getY()==0)&&bird.is_stop!=true){
								int times=(int)(d/unitDelta);
								setX(getX()-times*vvx);
							}
							super.act(d);
						}else
					{
					
						setX(bird.getX()+7200L*(distimes4multi-treesAndGroup.getDistanceTimes())+dis4multi+(x4multi-200f)-treesAndGroup.getDistance()-(bird.getX()-200f));
	   					// Marks this message as used, so the next frame falls into the drift
	   					// branch until a new message overwrites x4multi.
	   					x4multi=-10000;
						super.act(d);
					}
				}
			}
				
			};
		}
		
		
		
		if(isMultiPlay)
		{
			birds[i].setVisible(false);
			g_birds[i].addActor(birds[i]);
		}
		}
		
		TextureRegion score_tr=ta.findRegion("score");
		TextureRegion[] score_number_tr=new TextureRegion[10];
		for(int i=0;i<10;i++){
			score_number_tr[i]=ta.findRegion("text_superbig"+i);
		}
		TextureRegion ready_text=ta.findRegion("other/text_get_ready");
		TextureRegion ready_pic=ta.findRegion("other/tap");
		TextureRegion go=ta.findRegion("other2/go");
		TextureRegion go1=ta.findRegion("other2/go1");
		TextureRegion go2=ta.findRegion("other2/go2");
		TextureRegion go3=ta.findRegion("other2/go3");
		
		ready=new xGroup();
		// In multiplayer the countdown image comes from the round clock: up to 1000 ms go3, then
		// go2, go1, go, and past 4000 ms the get-ready text. E.g. 2500 ms shows go1, centred on
		// (400,260).
		Actor ready_a=new Actor(){

			@Override
			public void draw (Batch batch, float parentAlpha){
				if(!isMultiPlay){
				batch.draw(ready_text, 265, 350);
				batch.draw(ready_pic, 251, 154);
				}else{
					if(bird.time4multi>4000){
						batch.draw(ready_text, 265, 350);
						batch.draw(ready_pic, 251, 154);
					}else
						if(bird.time4multi>3000){
							batch.draw(go,400-go.getRegionWidth()/2,260-go.getRegionHeight()/2);
						}else
							if(bird.time4multi>2000){
								batch.draw(go1,400-go1.getRegionWidth()/2,260-go1.getRegionHeight()/2);
							}else
								if(bird.time4multi>1000){
									batch.draw(go2,400-go2.getRegionWidth()/2,260-go2.getRegionHeight()/2);
								}else{
									batch.draw(go3,400-go3.getRegionWidth()/2,260-go3.getRegionHeight()/2);
								}
				}
			}
		};
		ready.addActor(ready_a);
		stage.addActor(ready);
		
		pause=new UglyButton(ta.findRegion("button_stop"));
		pause_off=new UglyButton(ta.findRegion("other/button_play"));
		
		
		// Recomputes each frame: the pause buttons show and work only while neither the results
		// nor the ready prompt is visible.
		xGroup pause_bgroup=new xGroup(){
			public void act(float d){
				super.act(d);
				if(!over.isVisible()&&!ready.isVisible()){
					this.setVisible(true);
				}else
 				{
					this.setVisible(false);
				}
				pause.setDisabled(over.isVisible()||ready.isVisible());
				pause_off.setDisabled(over.isVisible()||ready.isVisible());
			}
		};
		pause_bgroup.addActor(pause);
		pause_bgroup.addActor(pause_off);
		pause_bgroup.setVisible(!isMultiPlay);
		// Full-screen 800×480 catcher. Actors drawn above it return null from hit, so taps land
		// here and are always consumed.
		Actor intercept_touch=new Actor();
		intercept_touch.setX(0);
		intercept_touch.setY(0);
		intercept_touch.setWidth(800);
		intercept_touch.setHeight(480);
		intercept_touch.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(ready.isVisible()){
					// In multiplayer, taps during the ready prompt are ignored until the clock
					// passes 3000 ms (the last countdown image). The first tap after that hides
					// the prompt and jumps.
					if(isMultiPlay){
						if(bird.time4multi>3000){
							ready.setVisible(false);
							bird.jump();
						}
						return true;
					}else{
						// In single play the same tap that hides the prompt falls through and also
						// makes the bird jump.
						ready.setVisible(false);
					}
					
				}
				if(!(over.isVisible()||pause_group.isVisible())){
					bird.jump();
				}
				return true;
			}
		});
		stage.addActor(intercept_touch);
		stage.addActor(first_tree);
		
		
		
		
	
		if(isMultiPlay){
		TextureRegion[] score_number_tr1=new TextureRegion[10];
		for(int i=0;i<10;i++){
		score_number_tr1[i]=ta.findRegion("number_normal"+i);
		}
		
		final TextureRegion score_number_tr_s=ta.findRegion("number_time_s");
		final TextureRegion game_left=ta.findRegion("gametime");
		final Actor time_left=new Actor(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
			 // max_time is (63000−3000)/1000 = 60. The remaining seconds are clamped to [0,60],
			 // e.g. a clock of 10500 gives 52. One-digit values shift right by 10 px.
			 int max_time=(int)((max_time_4_multi-3000)/1000);
			 int time=(int)((max_time_4_multi-bird.time4multi)/1000);
			 time=time<=0?0:time;
			 time=time>=max_time?max_time:time;
			 if(time<=max_time){
				 int offx=0;
				 if(time<10){
					 offx=10;
				 }
				 DrawScoreWithNumberTextures.draw(time, score_number_tr1, batch, 720+offx-660, 425);
				 batch.draw(score_number_tr_s, 105, 425);
			 }
				batch.draw(game_left, 20, 453);
			}
		};
		this.stage.addActor(time_left);
		}
		
		
		
		Actor score=new Actor(){
		
			@Override
			public void draw(Batch batch, float parentAlpha) {
			
				int score=treesAndGroup.getScore();
				int offx=0;
				// Shifts the number left as it gains digits so it stays roughly centred: 0, 5, 10
				// or 15 px for 1, 2, 3 or 4+ digits.
				if(score>999){
					offx=15;
				}else
				if(score>99){
					offx=10;
				}else
				if(score>9){
					offx=5;
				}
			    DrawScoreWithNumberTextures.draw(score, score_number_tr, batch, 392-offx, 460-score_tr.getRegionHeight());
			}
			
		};
		
		if(isMultiPlay){
			for(int i=0;i<4;i++){
	           	stage.addActor(g_birds[i]);
			}
		}		
		stage.addActor(g_bird);
		if(isMultiPlay){
			int num=this.mParticipantIDs.size();
		
			for(int i=0;i<4;i++){
				leaf[i].setVisible(i<num);
			}
		}
		stage.addActor(first_tree_phantom);
		
		
		// Fog in variants 3 and up: at x 119 while the distance is above −119, then at −distance
		// (e.g. −400 gives 400), and off screen at 801 once the distance reaches −800.
		if(isMultiPlay&&screen.game_variant>=3){
			Image fog=new Image(ta.findRegion("fog")){
				@Override
				public Actor hit(float x, float y, boolean a) {
					return null;
				}
				public void act(float d){
					super.act(d);
					if(treesAndGroup.getDistance()>-119){
						setX(119);
					}else
						if(treesAndGroup.getDistance()>-800){
							setX(800-(treesAndGroup.getDistance()+800));
						}else{
							setX(801);
						}
				}
			};
			fog.setX(801);
			fog.setY(45);
			fog.setScale(1, 12.2f);
			stage.addActor(fog);
		}
		
		
		
		
		
		
		
		
		
		stage.addActor(score);
				
		stage.addActor(pause_bgroup);
		
		final Image[] pause_number=new Image[3];
		
		// Shows the overlay and freezes the bird and trees; ignored once the results are up.
		pause.setClickListener(new ButtonClickedListener(){
			@Override
			public void onClicked() {
				if(!over.isVisible()){
				pause.setVisible(false);
			    pause_off.setVisible(true);
				pause_group.setVisible(true);
				Audio.play_button();
				bird.pause(true);
				treesAndGroup.pause(true);
				DoodlePlatformPortability.ShowScreen();
				}
			}
			
		});
		pause.setVisible(true);
		pause.setX(720);
		pause.setY(400);
		
		
		final Image pause_text=new Image(ta.findRegion("other2/text_pause"));
		final UglyButton return_home=new UglyButton(ta.findRegion("other/button_main"));
		
		pause_off.setClickListener(new ButtonClickedListener(){
			// Blocks repeat clicks until the resume sequence has finished.
			boolean touchable=true;
			@Override
			public void onClicked() {
				if(!over.isVisible()&&touchable){	
					Audio.play_button();
					touchable=false;
					return_home.setVisible(false);
					pause_group.clearActions();
					if(!isMultiPlay){
						// Single play counts 3, 2, 1 at 0, 0.8 and 1.6 s, then resumes at 2.4 s.
						// pause_number[2] holds the "pause3" image. Multiplayer resumes at once.
						pause_group.addAction(Actions.parallel
								(Actions.delay
										(0.000f, Actions.run(new Runnable(){
											@Override
											public void run() {
												pause_text.setVisible(false);
												pause_number[2].setVisible(true);								
											}
											})
										)
								,Actions.delay
										(0.800f, Actions.run(new Runnable(){
											@Override
											public void run() {
												pause_number[1].setVisible(true);
												pause_number[2].setVisible(false);
												
											}
											})
										)
								,Actions.delay
										(1.600f, Actions.run(new Runnable(){
											@Override
											public void run() {
												pause_number[0].setVisible(true);
												pause_number[1].setVisible(false);
												
											}
											})
										)
								,Actions.delay
										(2.400f, Actions.run(new Runnable(){
											@Override
											public void run() {
												pause_number[0].setVisible(false);
												pause.setVisible(true);
												pause_off.setVisible(false);
												pause_group.setVisible(false);
												pause_text.setVisible(true);
												bird.pause(false);
												treesAndGroup.pause(false);
												touchable=true;
												
												DoodlePlatformPortability.CloseScreen();
												return_home.setVisible(true);
											}
											})
										)
					));
					}else{
						pause_group.addAction(Actions.run(new Runnable(){
							@Override
							public void run() {
								pause.setVisible(true);
								pause_off.setVisible(false);
								pause_group.setVisible(false);
								pause_text.setVisible(true);
								bird.pause(false);
								treesAndGroup.pause(false);
								touchable=true;
								
								DoodlePlatformPortability.CloseScreen();
								return_home.setVisible(true);
							}
							})
						);
					}
										
				}
			}
			
		});
		pause_off.setVisible(false);
		pause_off.setX(720);
		pause_off.setY(400);
		
		
		pause_group=new xGroup();
		// The batch is ended before the ShapeRenderer fills the screen with 20% black using alpha
		// blending, then restarted, because the two must not draw at the same time.
		Actor shadow=new Actor()
		{
			private void drawShadow()
			{
				GL20 gl = Gdx.gl;
				gl.glEnable(GL20.GL_BLEND);
				gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				getGame().getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
				getGame().getShapeRenderer().setColor(0f, 0f, 0f, 0.2f);
				getGame().getShapeRenderer().rect(0f,0f,Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				getGame().getShapeRenderer().end();
				gl.glDisable(GL20.GL_BLEND);			
			}
			public void draw(Batch batch, float parentAlpha)
			{
				super.draw(batch, parentAlpha);
				batch.end();
				drawShadow();
				batch.begin();
			}

	    };
	    pause_group.addActor(shadow);
		
		 return_home.setClickListener(new ButtonClickedListener(){

			@Override
			public void onClicked() {
				goto_main_screen();
			    Audio.play_button();
			}
			 
		 });
		 return_home.setX(20);
		 return_home.setY(380);
		 pause_group.addActor(return_home);
		 
		 pause_text.setX(400-pause_text.getWidth()/2);
		 pause_text.setY(310-pause_text.getHeight()/2);
		 pause_group.addActor(pause_text);
		 
		 // Index i holds the image "pause"+(i+1), so index 0 is the last number shown in the
		 // countdown.
		 for(int i=0;i<3;i++){
		   pause_number[i]=new Image(ta.findRegion("other/pause"+(i+1)));
		   pause_number[i].setX(400-pause_number[i].getWidth()/2);
		   pause_number[i].setY(280-pause_number[i].getHeight()/2);
		   pause_number[i].setVisible(false);
		   pause_group.addActor(pause_number[i]);
		   
		 }
		 pause_group.setVisible(false);
		 stage.addActor(pause_group);
		 
		 createOver();
		 
		 shop=new xGroup();
		 
		 Image shop_bg=new Image(ta.findRegion("shop_bg"));
		 shop_bg.addListener(new ClickListener(){
			 @Override
             public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				int p;
				if(x<200&&x>0){
					p=0;
				}else
				if(x>361&&x<531){
					p=2;
				}else{
					p=1;
				}
				int m;
				if(y>0&&y<190){
					m=1;
				}else
				if(y>190&&y<400){
					m=0;
				}else{
					m=0;
				}
				int order=m*3+p;
				Inapppurchase.buy(order);
			}
		 });
		 shop_bg.setX(400-shop_bg.getWidth()/2);
		 shop_bg.setY(240-shop_bg.getHeight()/2);
		 shop.addActor(shop_bg);
		 UglyButton close_shop=new UglyButton(ta.findRegion("other/button_close"));
		 close_shop.setClickListener(new ButtonClickedListener(){
			@Override
			public void onClicked() {
				Audio.play_button();
				shop.setVisible(false);
			}
		 });
		 // Top-right of the panel: x 616, y 405.
		 close_shop.setPosition(800-160-24, 400+5);
		 shop.addActor(close_shop);
		 shop.setVisible(false);
		 stage.addActor(shop);
		 
		 
		 rate=new xGroup();
		 Image rate_bg=new Image(ta.findRegion("other2/bg"));
		 rate_bg.setX(400-rate_bg.getWidth()/2);
		 rate_bg.setY(120);
		 rate.addActor(rate_bg);
		 Actor rate_interceptor=new Actor();
		 rate_interceptor.setWidth(800);
		 rate_interceptor.setHeight(480);
		 rate.addActor(rate_interceptor);
		 UglyButton later_b=new UglyButton(ta.findRegion("other2/button_later"));
		 // "Later" bumps the rated counter by one and resets the restart count, so can_rate needs
		 // another six restarts.
		 later_b.setClickListener(new ButtonClickedListener(){

			@Override
			public void onClicked() {
				rate.setVisible(false);
				ready.setVisible(true);
				Setting.set_rated(Setting.is_rated+1);
				restar_times=0;
			}
			 
		});
		 later_b.setPosition(434, 87);
		 rate.addActor(later_b);
		 UglyButton rate_b=new UglyButton(ta.findRegion("other2/button_rate"));
		 // Rating stores 2, which makes can_rate false from then on.
		 rate_b.setClickListener(new ButtonClickedListener(){

			@Override
			public void onClicked() {
				rate.setVisible(false);
				ready.setVisible(true);
				GooglePlay.rate();
				Setting.set_rated(2);
			}
			 
		});
		 rate_b.setPosition(249, 87);
		 rate.addActor(rate_b);
		 rate.setVisible(false);
		 stage.addActor(rate);
	}
	
	/**
	 * Revive: each use raises the next gem price, hides the results and resumes the bird and
	 * trees. Multiplayer calls it automatically after every crash.
	 */
	protected void reactivate() {
		reactivatetimes++;
		this.over.setVisible(false);
		this.new_score.setVisible(false);
		DoodlePlatformPortability.CloseScreen();
		bird.reactivate();
		this.treesAndGroup.reactivate();
	}

	/**
	 * Acts like a pause tap, but only during active play with no overlay showing.
	 */
	public void pause_game(){
		if(!pause_group.isVisible()&&!over.isVisible()&&!ready.isVisible()&&!rate.isVisible()){
		  pause.do_click();	
		}
	}
	
	public void gameOver(){
		// Achievements only in single play: thresholds at scores 5, 20, 50 and 100, plus the run's
		// score and a play count.
		if(!isMultiPlay){
		int this_time_score=treesAndGroup.getScore(); 
		if(this_time_score>=5){
			GoogleGameService.make_achievement(0, 0);
		}
		if(this_time_score>=20){
			GoogleGameService.make_achievement(1, 0);
		}
		if(this_time_score>=50){
			GoogleGameService.make_achievement(2, 0);
		}
		if(this_time_score>=100){
			GoogleGameService.make_achievement(3, 0);
		}
		GoogleGameService.make_achievement(5, this_time_score);
		GoogleGameService.make_achievement(7, 1);
	
		}
		Audio.play_hit();
		screen.whiteBlink();
		bird.stop();
		treesAndGroup.stop();
		
		stage.clearActions();
		SequenceAction tremble = new SequenceAction();
		int x,y,lastx=0,lasty=0;
		// 18 shake steps of 0.02 s. Each moves the stage to a diagonal offset of ±0.5 px that
		// differs from the previous one. Because each move is relative to the last offset, the
		// closing moveBy returns the stage to where it started.
		for (int i = 0; i < 18; i++){	
			 x = TheScreen.random.nextInt(2) * 2 - 1;
			 y = TheScreen.random.nextInt(2) * 2 - 1;
			while(x == lastx && y == lasty){
				 x = TheScreen.random.nextInt(2) * 2 - 1;
				 y = TheScreen.random.nextInt(2) * 2 - 1;
			}		
			tremble.addAction(Actions.moveBy(x/2.0f - lastx /2.0f, y/2.0f - lasty /2.0f, .02f));
			lastx = x;
			lasty = y;
		}
		// The panel starts 450 px below and, after the shake, slides up to y 0 in 0.3 s.
		if(!isMultiPlay){
			over.setVisible(true);
			over.setY(-450);
		}	
		tremble.addAction(Actions.moveBy(0 - lastx /2.0f, 0 - lasty /2.0f, .02f));
		tremble.addAction(Actions.run(new Runnable(){
		
			@Override
			public void run() {
				over.clearActions();
				over.addAction(Actions.sequence(Actions.moveTo(over.getX(), 0, 0.3f),Actions.run(new Runnable(){
					@Override
					public void run() {
						if(!isMultiPlay)
						     DoodlePlatformPortability.ShowScreen();
						else{
							// In multiplayer the results stay hidden and the bird revives as soon
							// as the slide finishes.
							reactivate();
						}
					}	
				})));
			}
			
		}));
			
		stage.addAction(tremble);
		new_score.setVisible(false);
	}
	
	/**
	 * Builds the final ranking when the round clock expires; it is reached only from the local
	 * bird's act.
	 */
	public void gameOver4multi(){
		GoogleGameService.make_achievement(7, 1);
		GoogleGameService.make_achievement(6, 1);
		screen.whiteBlink();
		bird.stop();
		treesAndGroup.stop();
		stage.clearActions();
		SequenceAction tremble = new SequenceAction();
		over.setVisible(true);
		over.setY(-470);
		final ArrayList<Bird> bl=new ArrayList<Bird>();
		// Ranks only occupied slots. The local player's entry is refreshed because that slot's
		// remote bird is hidden and never receives this player's own messages.
		for(int i=0;i<mParticipantIDs.size();i++){
			bl.add(birds[i]);
		}
		birds[bird.type].score=treesAndGroup.getScore();
		birds[bird.type].setX(200);
		birds[bird.type].style[0]=Setting.current_item_b;
		birds[bird.type].style[1]=Setting.current_item_h;
		birds[bird.type].style[2]=Setting.current_item_f;
		// highest score first, ties go to the bird that got further
		Collections.sort(bl, new Comparator<Bird>(){
			@Override
			public int compare(Bird l, Bird r) {
				int rr=-l.score+r.score;
				if(rr==0){
					// The cast truncates the x difference, so birds less than 1 px apart count as
					// tied.
					rr=(int)(-l.getX()+r.getX());
				}
				return rr;
			}
		});
		final TextureRegion[] score_number_tr=new TextureRegion[10];
		for(int i=0;i<10;i++){
			score_number_tr[i]=ta.findRegion("number_normal"+i);
		}
		int my_rank=0;
		// One row per player, 70 px apart starting at y 300: rank image, bird, equipped items,
		// wing and score.
		for(int i=0;i<4&&i<bl.size();i++){
			LogUtil.info("score: "+bl.get(i).score);
			int type2=bl.get(i).type;
			Image order=new Image(ta.findRegion("other2/ranking"+(i+1)));
			order.setX(260);
			order.setY(300-i*70);
			Image birdd=new Image(ta.findRegion("skin/bird"+type2));
			birdd.setX(320);
			birdd.setY(294-i*70);
			Image wing=new Image(ta.findRegion("skin/bird_wing"+type2+"1"));
			wing.setX(320);
			wing.setY(294-i*70);
			final int j=i;
			Actor score=new Actor(){
				@Override
				public void draw(Batch batch, float parentAlpha){
					DrawScoreWithNumberTextures.draw(bl.get(j).score, score_number_tr, batch, 420f, 310-j*70+getY());
				}
			};
			// In tournaments the top two rows get the "o" mark and the rest "x". Other games give
			// cups to the first three.
			if(screen.isTournament){
				Image ooxx=new Image(ta.findRegion("other2/"+(i<2?"o":"x")));
				ooxx.setX(500);
				ooxx.setY(300-i*70);
				over.addActor(ooxx);
			}else if(i!=3){
				Image cup=new Image(ta.findRegion("other2/award"+(i+1)));
				cup.setX(500);
				cup.setY(300-i*70);
				over.addActor(cup);
			}
			over.addActor(order);
			over.addActor(birdd);
			for(int k=0;k<3;k++){
				int style=birds[type2].style[k];
				if(!Skin.outOfRange(style)){
					Image s=new Image(ta.findRegion(Skin.getSkin(k, style)));
					s.setPosition(Skin.getSkinOffX(k, style)+320, 294-i*70+Skin.getSkinOffY(k, style));
					over.addActor(s);
				}
			}
			over.addActor(wing);
			over.addActor(score);
			// Frames the local row and records its rank for tournament progress.
			if(bird.type==bl.get(i).type){
				Image frame=new Image(ta.findRegion("other2/farme"));
				frame.setX(240);
				frame.setY(290-j*70);
				over.addActor(frame);
				my_rank=i;
			}
		}
		if(screen.isTournament){
			final xGroup reward=new xGroup();
			Image reward_bg=new Image(ta.findRegion("other2/rewards"));
			reward_bg.setPosition(590, 205);
			reward.addActor(reward_bg);
			// The reward category is 0, 1 or 2 (the b, h, f item arrays). The index is 1–4, or 5–8
			// when the level played was above 8.
			int iii=getNextRandomInteger(3);
			int jjj=getNextRandomInteger(4)+(last_tournament_level>8?5:1);
			int try_times=0;
			// re-roll a limited number of times looking for an item the player doesn't own yet
			while(try_times<20&&(iii==0&&Setting.item_b[jjj]||iii==1&&Setting.item_h[jjj]||iii==2&&Setting.item_f[jjj])){
				try_times++;
				iii=getNextRandomInteger(3);
				jjj=getNextRandomInteger(4)+(last_tournament_level>8?5:1);
			}
			final int ii=iii;
			final int jj=jjj;
			Actor item=new Actor(){
				@Override
				public void act(float d){
					if(reward.isVisible()){
						if(ii==0&&!Setting.item_b[jj]){
							Setting.item_b[jj]=true;
							Setting.need_to_write();
							Setting.writeSharedPreference(Gdx.app);
						}else if(ii==1&&!Setting.item_h[jj]){
							Setting.item_h[jj]=true;
							Setting.need_to_write();
							Setting.writeSharedPreference(Gdx.app);
						}else if(ii==2&&!Setting.item_f[jj]){
							Setting.item_f[jj]=true;
							Setting.need_to_write();
							Setting.writeSharedPreference(Gdx.app);
						}
					}
				}
				@Override
				public void draw(Batch batch, float parentAlpha){
					ShopScreen.draw_item_on_background(batch, ta.findRegion(Skin.getSkin(ii, jj)), 674, 275+getY());
				}
			};
			reward.addActor(item);
			reward.setVisible(false);
			over.addActor(reward);
			// Ranks 0 and 1 advance. Passing level 10 wraps to 1 with a reward, and reaching level
			// 6 also rewards, e.g. level 10 to 11 becomes 1 plus the item.
			boolean can_progress=my_rank<2;
			if(can_progress){
				Setting.current_tournament_level=last_tournament_level+1;
				if(Setting.current_tournament_level>max_tournament_level){
					Setting.current_tournament_level=1;
					reward.setVisible(true);
				}else if(Setting.current_tournament_level==6){
					reward.setVisible(true);
				}
				Setting.writeTournamentLevel(Gdx.app);
			}
			final UglyButton progress=new UglyButton(ta.findRegion("other2/button_continue"));
			progress.setClickListener(new ButtonClickedListener(){
				@Override
				public void onClicked() {
					Audio.play_button();
					// Leaving the room and queueing the next battle is posted to the render
					// thread; failures are only printed.
					Gdx.app.postRunnable(new Runnable(){
						@Override
						public void run() {
							try{
								GoogleGameService.leave_room();
								GoogleGameService.startOnlineBattle(false);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
			});
			// The button sits lower with more players: (4−n)×70−10 gives −10 for 4 players and 130
			// for 2.
			progress.setPosition(454-progress.getWidth()/2, (4-mParticipantIDs.size())*70-10);
			over.addActor(progress);
			final xGroup buy_progress_g=new xGroup();
			UglyButton buy_progress=new UglyButton(ta.findRegion("other2/advance_bg"));
			buy_progress.setClickListener(new ButtonClickedListener(){
				@Override
				public void onClicked() {
					// Skipping a level costs 2^(level−1) gems, capped at 100: level 1 costs 1,
					// level 5 costs 16, level 8 would be 128 and costs 100. Without enough gems
					// the shop opens.
					int r=DrawScoreWithNumberTextures.pow(2, last_tournament_level-1);
					if(r>100){
						r=100;
					}
					if(Setting.gem>=r){
						Audio.play_score();
						Setting.gem-=r;
						Setting.writeGem(Gdx.app);
						Setting.current_tournament_level=last_tournament_level+1;
						if(Setting.current_tournament_level>max_tournament_level){
							Setting.current_tournament_level=1;
							reward.setVisible(true);
						}else if(Setting.current_tournament_level==6){
							reward.setVisible(true);
						}
						Setting.writeTournamentLevel(Gdx.app);
						buy_progress_g.setVisible(false);
						progress.setVisible(true);
					}else{
						Audio.play_button();
						shop.setVisible(true);
					}
				}
			});
			buy_progress.setPosition(454-buy_progress.getWidth()/2, (4-mParticipantIDs.size())*70-10);
			buy_progress_g.addActor(buy_progress);
			Image gem2=new Image(ta.findRegion("other/gems")){
				@Override
				public Actor hit(float x, float y, boolean a) {
					return null;
				}
			};
			gem2.setPosition(470, (4-mParticipantIDs.size())*70+5+(int)getY());
			buy_progress_g.addActor(gem2);
			final TextureRegion[] score_number_tr3=new TextureRegion[10];
			for(int i=0;i<10;i++){
				score_number_tr3[i]=ta.findRegion("other/number_gold"+i);
			}
			Actor progress_price=new Actor(){
				@Override
				public void draw(Batch batch, float parentAlpha){
					int r=DrawScoreWithNumberTextures.pow(2, last_tournament_level-1);
					if(r>100){
						r=100;
					}
					int offx;
					// Price offsets by size: 8 and above shift left 15, 4 is not shifted, 1 and 2
					// shift right 10.
					if(r>6){
						offx=-15;
					}else if(r>3){
						offx=0;
					}else{
						offx=10;
					}
					DrawScoreWithNumberTextures.draw(r, score_number_tr3, batch, 424+offx, (4-mParticipantIDs.size())*70+9+(int)getY());
				}
			};
			buy_progress_g.addActor(progress_price);
			over.addActor(buy_progress_g);
			progress.setVisible(can_progress);
			buy_progress_g.setVisible(!can_progress);
			Image gem=new Image(ta.findRegion("other/gems")){
				@Override
				public void act(float d){
					super.act(d);
					// Cancels the panel's own movement so the gem counter stays at screen y 3
					// while the panel slides.
					setY(3-over.getY());
				}
			};
			gem.setX(5);
			over.addActor(gem);
			Actor scoregem=new Actor(){
				@Override
				public void draw(Batch batch, float parentAlpha){
					DrawScoreWithNumberTextures.draw(Setting.gem, score_number_tr3, batch, 35, 7);
				}
			};
			over.addActor(scoregem);
		}
		tremble.addAction(Actions.run(new Runnable(){
			@Override
			public void run() {
				over.clearActions();
				// Slides to y 20−(4−n)×35, e.g. −50 for 2 players, so the shorter panel stays
				// centred.
				over.addAction(Actions.sequence(Actions.moveTo(over.getX(), 20-(4-mParticipantIDs.size())*70/2, 0.3f),Actions.run(new Runnable(){
					@Override
					public void run() {
					}
				})));
			}
		}));
		stage.addAction(tremble);
	}
	
	/**
	 * Builds the results panel for single play; in multiplayer the same group is reused with its
	 * own children, and gameOver4multi adds the ranking later.
	 */
	private void createOver(){
		over=new xGroup();
		Actor shadow2=new Actor()
		{
			private void drawShadow() {
				GL20 gl = Gdx.gl;
				gl.glEnable(GL20.GL_BLEND);
				gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				getGame().getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
				getGame().getShapeRenderer().setColor(0f, 0f, 0f, 0.3f);
				getGame().getShapeRenderer().rect(0f, 0f,Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				getGame().getShapeRenderer().end();
				gl.glDisable(GL20.GL_BLEND);
			}
			public void draw(Batch batch, float parentAlpha)
			{
				super.draw(batch, parentAlpha);
				batch.end();
				drawShadow();
				batch.begin();
			}

	    };
		over.addActor(shadow2);
		Image over_bg=new Image(ta.findRegion("other2/gameover_bg"));
		over_bg.setX(400-over_bg.getWidth()/2);
		over_bg.setY(117);
		over.addActor(over_bg);
		
		UglyButton again_b=new UglyButton(ta.findRegion("other/button_again"));
		again_b.setClickListener(new ButtonClickedListener(){
			@Override
			public void onClicked() {
				quick_update_highscore();
				restart();
				Audio.play_button();
			}
		});
		again_b.setPosition(464, 87);
		over.addActor(again_b);
		
		UglyButton leader_board=new UglyButton(ta.findRegion("other2/button_Leaderboard"));
		leader_board.setClickListener(new ButtonClickedListener(){
			@Override
			public void onClicked() {
				GoogleGameService.submit_and_goto_leaderboard();
			}
		});
		leader_board.setPosition(400-leader_board.getWidth()/2, 87);
		over.addActor(leader_board);
		
		UglyButton main_b=new UglyButton(ta.findRegion("other/button_main"));
		main_b.setClickListener(new ButtonClickedListener(){
			@Override
			public void onClicked() {
				goto_main_screen();
				Audio.play_button();
			}
		});
		main_b.setPosition(249, 87);
		over.addActor(main_b);
		
		Image score=new Image(ta.findRegion("other/score"));
		score.setPosition(259, 224);
		over.addActor(score);
		Image highscore=new Image(ta.findRegion("other/highscore"));
		highscore.setPosition(259, 291);
		over.addActor(highscore);
		
		TextureRegion[] score_number_tr2=new TextureRegion[10];
		for(int i=0;i<10;i++){
			score_number_tr2[i]=ta.findRegion("other/number_big"+i);
		}
		
		Actor score2=new Actor(){
			int ss=0;
			float acc=0;	
			// counts the shown score up towards the real one
			@Override
			public void act(float d){
				super.act(d);
				if(!over.isVisible()||over.getY()<0){
					ss=0;
					acc=0;
				}
				
				acc+=d;	
				while(acc>0.07f){
					acc-=0.07f;
					if(ss<treesAndGroup.getScore()){
						int diff=treesAndGroup.getScore()-ss;
						if(diff/5<1){
							ss++;
						}else{
							ss=ss+diff/5;
						}
					}
					// When the counter reaches a score above the best, the best is saved, the
					// "new" badge is shown and a leaderboard update is flagged.
					if((!isMultiPlay)&&ss==treesAndGroup.getScore()&&ss>Setting.best_score){
						new_score.setVisible(true);
						is_newscore=true;
						Setting.set_best_score(ss);
						Setting.writeSharedPreference(Gdx.app);
						GoogleGameService.shouldupdate=true;
					}
				}
			}
			
			
			public void draw(Batch batch, float parentAlpha){
			    DrawScoreWithNumberTextures.draw(ss, score_number_tr2, batch, 411, 197+(int)getY());
			}
		};
		over.addActor(score2);
		
		Actor score3=new Actor(){
			@Override
			public void draw(Batch batch, float parentAlpha){
			    DrawScoreWithNumberTextures.draw(Setting.best_score, score_number_tr2, batch, 411, 259+(int)getY());
			}
		};
		over.addActor(score3);
		
		new_score=new Image(ta.findRegion("new"));
		new_score.setX(450);
		new_score.setY(270);
		new_score.setVisible(false);
		over.addActor(new_score);
		
		Image gem=new Image(ta.findRegion("other/gems")){
			@Override
			public void act(float d){
				super.act(d);
				setY(3-over.getY());
			}
		};
		gem.setX(5);
		over.addActor(gem);
		
		TextureRegion[] score_number_tr3=new TextureRegion[10];
		for(int i=0;i<10;i++){
			score_number_tr3[i]=ta.findRegion("other/number_gold"+i);
		}
		Actor scoregem=new Actor(){
			@Override
			public void draw(Batch batch, float parentAlpha){
			    DrawScoreWithNumberTextures.draw(Setting.gem, score_number_tr3, batch, 35, 7);
			}
		};
		over.addActor(scoregem);
		
		Image save_me=new Image(ta.findRegion("other/save_me_bg"));
		save_me.addListener(new ClickListener(){
			@Override
            public void clicked (InputEvent event, float x, float y) {
				   super.clicked(event, x, y);
				   Audio.play_button();
				   // Revive costs 2^reactivatetimes gems: 1, 2, 4 and so on, resetting on restart.
				   // Without enough gems the shop opens instead.
				   if(Setting.gem>=DrawScoreWithNumberTextures.pow(2, reactivatetimes)){
					  Setting.set_gem(Setting.gem-DrawScoreWithNumberTextures.pow(2, reactivatetimes));
					  reactivate();
				   }else{
					shop.setVisible(true);
					DoodlePlatformPortability.CloseScreen();
				   }
			}
		});
		save_me.setPosition(600, 117);
		Image gem2=new Image(ta.findRegion("other/gems")){
			@Override
			public Actor hit(float x, float y, boolean a) {
				return null;
			}
		};
		gem2.setPosition(690, 135);
		over.addActor(save_me);
		over.addActor(gem2);
		Actor revive_price=new Actor(){
			@Override
			public void draw(Batch batch, float parentAlpha){
				int offx=10;
				// Price offset: 10 px right for up to 3 revives, none for 4–6, 15 px left for
				// more.
				if(reactivatetimes>6){
					offx=-15;
				}else
				if(reactivatetimes>3){
					offx=0;
				}
			    DrawScoreWithNumberTextures.draw(DrawScoreWithNumberTextures.pow(2, reactivatetimes), score_number_tr3, batch, 650+offx, 134+(int)getY()+5);
			}
		};
		over.addActor(revive_price);
		over.setVisible(false);
		this.stage.addActor(over);
		
		// Hides every single-player child except the shadow, then adds a nine-patch panel sized to
		// the player count: for 3 players it starts at y 103 with height 278.
		if(isMultiPlay){
			for(Actor a:over.getChildren()){
				a.setVisible(false);
			}
			shadow2.setVisible(true);
			NinePatchDrawable pb9=new NinePatchDrawable(new NinePatch(ta.createPatch("other2/game_over2")));
			Actor bg=new Actor(){
				public void draw(Batch batch, float parentAlpha){
					super.draw(batch, parentAlpha);
					batch.end();
					batch.begin();
					batch.setColor(1, 1, 1, 1);
					pb9.draw(batch,220,(4-mParticipantIDs.size())*70+33+getY(),360,348-(4-mParticipantIDs.size())*70);
				}
			};
			over.addActor(bg);
			Image over_title=new Image(ta.findRegion("other2/gameover_title"));
			over_title.setX(400-over_title.getWidth()/2);
			over_title.setY(360);
			over.addActor(over_title);
			UglyButton main_b2=new UglyButton(ta.findRegion("other/button_main"));
			main_b2.setClickListener(new ButtonClickedListener(){
				@Override
				public void onClicked() {
					goto_main_screen();
					Audio.play_button();
				}
			});
			// In tournaments the main button moves left to make room for the continue or skip
			// button centred at x 454.
			if(!screen.isTournament)
			     main_b2.setPosition(355, (4-mParticipantIDs.size())*70-10);
			else
				 main_b2.setPosition(248, (4-mParticipantIDs.size())*70-10);
			over.addActor(main_b2);
			
		}
	}
	private int restar_times;
	private boolean is_newscore;
	private boolean net_err_happened;
	/**
	 * The restart is delayed 0.3 s, during the screen's black transition. It resets the bird and
	 * trees, clears any stage offset left from the shake, and then shows the rating prompt or the
	 * ready prompt.
	 */
	public void restart() {
		this.restar_times++;
		reactivatetimes=0;
		this.screen.blackTransient();
		g_bird.addAction(Actions.delay(0.3f, Actions.run(new Runnable() {
			@Override
			public void run() {
				bird.restart();
				treesAndGroup.restart();
				stage.setX(0);
				stage.setY(0);
				over.setVisible(false);
				
				if(can_rate()){
					rate.setVisible(true);
					ready.setVisible(false);
				}else{
					ready.setVisible(true);
				}
				is_newscore=false;
				DoodlePlatformPortability.CloseScreen();
			}
		})));
	}
	
	private boolean can_rate(){
		// Asks for a rating only after more than 5 restarts, with no rating yet, a best above 4,
		// and a new best in the last run.
		return this.restar_times>5&&Setting.is_rated<2&&Setting.best_score>4&&is_newscore;
	}
	
	/**
	 * Saves a new best at once in case the player leaves before the animated counter has reached
	 * it.
	 */
	private void quick_update_highscore(){
		if(!isMultiPlay){
			if(treesAndGroup.getScore()>Setting.best_score){
				Setting.set_best_score(treesAndGroup.getScore());
				Setting.writeSharedPreference(Gdx.app);
				is_newscore=true;
				GoogleGameService.shouldupdate=true;
			}
		}
	}
	/**
	 * Closes the shop first, else resumes from pause, else leaves from the ready or results
	 * screen. The key is always reported as handled.
	 */
	public boolean onBackKeyClicked() {
		if(shop.isVisible()){
			shop.setVisible(false);
			return true;
		}else{
	     if(pause_group.isVisible()){
		    pause_off.do_click();
	     }else if(ready.isVisible()||over.isVisible()){	
	    	this. goto_main_screen();
	     }	
	     return true;
		}
	}
	/**
	 * Saves any new best and switches to the main menu; in multiplayer, leaving the room is posted
	 * for later and failures are only printed.
	 */
	public void goto_main_screen(){
		quick_update_highscore();
		DoodlePlatformPortability.CloseScreen();
		screen.changeScreen(new MainScreen(getGame()));
		if(this.isMultiPlay){
			Gdx.app.postRunnable(new Runnable() {				
				@Override
				public void run() {
					try{
		        	GoogleGameService.leave_room();
					}catch(Exception e)
					{
						e.printStackTrace();
					}		
				}
			} );
		}
	}
	public UglyButton pause_off;
	public UglyButton pause;
}
