/*
 * Builds the skin shop screen, where the player previews, buys and equips belly, head and item
 * skins for the bird. Part index 0 is belly (b), 1 is head (h) and 2 is item (f) throughout. Owned
 * flags live in Setting.item_b/h/f and equipped indices in Setting.current_item_b/h/f, where 0
 * means nothing equipped. The show_item_* fields hold what is being previewed and seed each
 * ShowBird's style when it is built. Tapping an unowned tile stores the part and index in
 * buy_jj/buy_ii and previews it; the buy button then spends gems through actual_buy, or opens the
 * gem purchase popup when the player has too few.
 */
package com.zenlefen.clumsybird;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zenlefen.activity.Setting;
import com.zenlefen.audio.Audio;
import com.zenlefen.clumsybird.actors.Skin;
import com.zenlefen.clumsybird.actors.SlotMachine;
import com.zenlefen.common.DrawNothingLoadingTask;
import com.zenlefen.common.DrawScoreWithNumberTextures;
import com.zenlefen.common.UglyButton;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.portbility.GoogleGameService;
import com.zenlefen.portbility.Inapppurchase;

public class ShopScreen extends BirdScreen{
	/**
	 * Four preview birds, one per bird type; changeBird keeps just one of them visible.
	 */
	ShowBird[] birds=new ShowBird[4];
	TextureAtlas ta;
	UglyButton back;
	UglyButton buy;
	Label lable;
	public Group shop;
	/**
	 * Previewed skin indices per part, read by the ShowBird constructor as its starting style.
	 */
	public int show_item_h;
	public int show_item_f;
	public int show_item_b;
	TextureRegion[] score_number_tr;
	public ShopScreen(TheGame game) {
		super(game);
		setLoadingTask(new DrawNothingLoadingTask());
	}
		@Override
	public void init() {
		// These must be copied before the birds below are built, because each ShowBird constructor
		// applies show_item_* as its initial outfit.
		show_item_h=Setting.current_item_h;
		show_item_f=Setting.current_item_f;
		show_item_b=Setting.current_item_b;
		ta=getGame().getAssetManager().get("ui.atlas");
		Image bg=new Image(ta.findRegion("shop/bg"));
		stage.addActor(bg);
		
		for(int i=0;i<4;i++){
		ShowBird b=new ShowBird(i) {
			float little_up_down;
			@Override
			public void act(float delta) {
				super.act(delta);
				// delta is counted in whole unitDelta steps and halved by integer division, so a
				// frame shorter than two steps gives 0 and the bird neither bobs nor flaps that
				// frame.
				int times=((int)(delta/ClumsyBirdScreenStage.unitDelta))/2;

				// little_up_down wraps into 0..20 and is folded into a triangle wave of 0..10,
				// e.g. 5 gives offset 5 and 15 gives 20-15=5, so the bird bobs up to 10 pixels
				// above a body centred at y 250.
				little_up_down+=times/20.f;
				while(little_up_down>20 ){
					little_up_down-=20  ;
				}
				if(little_up_down<10 ){
					setY(250-body.getHeight()/2+little_up_down);
				}else
					setY(250-body.getHeight()/2+20-little_up_down);
				wingAnimation(times);
			}
		};
		b.setScale(2);
		// Only the x of 110 lasts, since act overwrites y on every frame.
		b.setPosition(110, 220);
		stage.addActor(b);
		birds[i]=b;
		if(i!=0)b.setVisible(false);
		}
		back=new UglyButton(ta.findRegion("shop/button_back"));
		back.setPosition(730, 410);
		back.setClickListener(new UglyButton.ButtonClickedListener() {
			@Override
			public void onClicked() {
				Audio.play_button();
				changeScreen(new MainScreen(getGame(),false,true));
			}
		});
		stage.addActor(back);
		
		Image gem=new Image(ta.findRegion("other/gems"));
		gem.setX(5);
		gem.setY(440);
		stage.addActor(gem);
		score_number_tr=new TextureRegion[10];
		// The array index equals the digit value; the same digit textures draw the gem total and
		// the tile prices.
		for(int i=0;i<10;i++)score_number_tr[i]=ta.findRegion("other/number_gold"+i);
		Actor scoregem=new Actor(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				DrawScoreWithNumberTextures.draw(Setting.gem,score_number_tr, batch, 35, 447);
			}
		};
		stage.addActor(scoregem);
		
		for(int i=0;i<4;i++){
			Image birdd=new Image(ta.findRegion("skin/bird"+i));
			birdd.setX(14);
			birdd.setY(370-i*57);
			stage.addActor(birdd);
			// String concatenation appends i and then 1, e.g. i=0 gives "skin/bird_wing01", the
			// first wing frame of that type. Returning null from hit lets taps pass through the
			// wing to the body image, which holds the listener.
			Image wing=new Image(ta.findRegion("skin/bird_wing"+i+1)) {
				@Override
				public Actor hit(float x, float y, boolean touchable) {
					return null;
				}
			};
			wing.setX(14);
			wing.setY(370-i*57);
			stage.addActor(wing);
			// Copy of the loop index so the listener sees this row's bird type.
			int ii=i;
			birdd.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					Audio.play_button();
					changeBird(ii);
				}
			});
			birdd.setScale(0.8f);
			wing.setScale(0.8f);
		}
		ItemsScrollPane itemsscrollpane=new ItemsScrollPane();
		stage.addActor(itemsscrollpane);
		Actor item_bottom=new Actor(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				if(Setting.current_item_b!=0)
				draw_item_on_background(batch, ta.findRegion(Skin.getSkin(0, Setting.current_item_b)), 130-74, 115);
				if(Setting.current_item_h!=0)
				draw_item_on_background(batch, ta.findRegion(Skin.getSkin(1, Setting.current_item_h)), 245-74, 115);
				if(Setting.current_item_f!=0)
				draw_item_on_background(batch, ta.findRegion(Skin.getSkin(2, Setting.current_item_f)), 360-74, 115);
			}
		};
		stage.addActor(item_bottom);
		// empty1 to empty3 are invisible 100x100 tap areas over the three slots; a tap unequips
		// that part.
		Actor empty1=new Actor();
		empty1.setPosition(10, 75);
		empty1.setWidth(100);
		empty1.setHeight(100);
		empty1.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x,
					float y) {
				// The if guards only the sound; the reset, restyle and save run on every tap.
				if(Setting.current_item_b!=0)
				Audio.play_button();
				Setting.current_item_b=0;
				changeStyle(0, 0);
				Setting.need_to_write();
				// Any pending preview purchase is dropped once a part is cleared.
				buy.setVisible(false);
			}
		});
		stage.addActor(empty1);
		Actor empty2=new Actor();
		empty2.setPosition(125, 75);
		empty2.setWidth(100);
		empty2.setHeight(100);
		empty2.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x,
					float y) {
				if(Setting.current_item_h!=0)
					Audio.play_button();
				Setting.current_item_h=0;
				changeStyle(1, 0);
				Setting.need_to_write();
				buy.setVisible(false);
			}
		});
		stage.addActor(empty2);
		Actor empty3=new Actor();
		empty3.setPosition(240, 75);
		empty3.setWidth(100);
		empty3.setHeight(100);
		empty3.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x,
					float y) {
				if(Setting.current_item_f!=0)
					Audio.play_button();
				Setting.current_item_f=0;
				changeStyle(2, 0);
				Setting.need_to_write();
				buy.setVisible(false);
			}
		});
		stage.addActor(empty3);
		Actor stars=new Actor(){
			@Override
			public void draw(Batch batch, float alpha) {
				// Rating: 3 stars when all three parts share one nonzero index, 2 when any two
				// share one, 1 when at least one is equipped. For example b=h=2 with f=0 gives 2,
				// and b=1 with h=3 gives 1.
				int star=0;
				if(Setting.current_item_b==Setting.current_item_f&&Setting.current_item_b==Setting.current_item_h&&Setting.current_item_b!=0)star=3;
				else if((Setting.current_item_b==Setting.current_item_f&&Setting.current_item_b!=0  )||
						(Setting.current_item_b==Setting.current_item_h&&Setting.current_item_b!=0)||
						(Setting.current_item_h==Setting.current_item_f&&Setting.current_item_f!=0 ))star=2;
				else if(Setting.current_item_b!=0||Setting.current_item_h!=0||Setting.current_item_f!=0)star=1;
				for(int i=0;i<3;i++){
					// Each of the three star backgrounds sits at x 220, 260 and 300, and the first
					// `star` of them get a star drawn on top.
					batch.draw(ta.findRegion("shop/Clothes_star_bg"), 220+i*40, 440);
					if(star>i)
					batch.draw(ta.findRegion("shop/Clothes_star"), 220+i*40, 440);
				}
			}
		};
		stage.addActor(stars);
		buy=new UglyButton(ta.findRegion("shop/button_buy"));
		buy.setClickListener(new UglyButton.ButtonClickedListener() {
			
			@Override
			public void onClicked() {
				// buy_jj and buy_ii come from the last tap on an unowned tile, which is also the
				// only thing that shows this button.
				if(Setting.gem>=Skin.getPrice(buy_jj,buy_ii)){
					actual_buy();
				}else{
					shop.setVisible(true);
					shop.clearActions();
					// The popup grows from scale 0 to 1 in 0.2 s around the origin set after the
					// group is built.
					shop.addAction(Actions.sequence(Actions.scaleTo(0,0),
							 Actions.scaleTo(1, 1,0.2f,Interpolation.fade)));
				}
			}
		});
		buy.setX(288-buy.getWidth()/2);
		buy.setY(200-buy.getHeight()/2);
		buy.setVisible(false);
		stage.addActor(buy);
		
		shop=new Group();
		Image shop_bg=new Image(ta.findRegion("shop_bg"));
		shop_bg.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x,
					float y) {
				super.clicked(event, x, y);
				// map the tapped column and row of the gem panel to a purchase slot
				int p;
				// Columns: x in (0,200) is 0, x in (361,531) is 2, anything else is 1. Rows: y in
				// (0,190) is 1, y in (190,400) is 0, and other y stays 0. For example a tap at
				// x=400, y=100 gives order 1*3+2=5.
				if((x<200&&x>0)){
					p=0;
				}else if(x>361&&x<531)p=2;
				else p=1;
				int m=0;
				if(y>0&&y<190)m=1;
				else if(y>190&&y<400 )m=0;
				int order=m*3+p;
				Inapppurchase.buy(order);
			}
		});
		shop_bg.setX(400-shop_bg.getWidth()/2);
		shop_bg.setY(240-shop_bg.getHeight()/2);
		shop.addActor(shop_bg);
		UglyButton close_shop=new UglyButton(ta.findRegion("other/button_close"));
		close_shop.setClickListener(new UglyButton.ButtonClickedListener() {
			
			@Override
			public void onClicked() {
				Audio.play_button();
				shop.clearActions();
				// The group shrinks first, and the Runnable hides it only after the 0.2 s scale
				// ends.
				shop.addAction(Actions.sequence(Actions.scaleTo(1,1),
						 Actions.scaleTo(0, 0,0.2f,Interpolation.fade),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								shop.setVisible(false);
							}
						})));
					
			}
		});
		close_shop.setPosition(616, 405);
		shop.addActor(close_shop);
		shop.setVisible(false);
		shop.setWidth(800);
		shop.setHeight(480);
		// The origin is the centre of the panel image, so both open and close scale around it.
		shop.setOrigin(shop_bg.getX()+shop_bg.getWidth()/2, shop_bg.getY()+shop_bg.getHeight()/2);
		
		// The slot machine stays hidden until the jackpot button opens it.
		final SlotMachine m=new SlotMachine(getGame(),ta);
		UglyButton jackpot=new UglyButton(ta.findRegion("shop/je_button"));
		jackpot.setClickListener(new UglyButton.ButtonClickedListener() {
			
			@Override
			public void onClicked() {
				// Scale 0 and visibility are set inside the sequence so the machine appears at
				// zero size and then grows to full size over 0.2 s.
				m.addAction(Actions.sequence(Actions.run(new Runnable() {
					@Override
					public void run() {
						m.setScale(0);
						m.setVisible(true);
					}
				}),Actions.scaleTo(1, 1,0.2f)));
			}
		});
		jackpot.setPosition(24, 7);
		stage.addActor(jackpot);
		// An animated overlay drawn at the jackpot button's position (24,7); it steps one frame
		// every 0.1 s through 0..5.
		Actor button_start_animation=new Actor(){
			final int x=24,y=7;
			float acc;
			int frame;
			String[] frameNames={"shop/je_a1","shop/je_a2","shop/je_a3","shop/je_a4"};
			@Override
			public void act(float delta) {
				acc+=delta;
				if(acc>1/10.f){
					while(acc>1/10.f)acc-=1/10.f;
					frame++;
					if(frame>5)frame=0;
				}
			}
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Frames 4 and 5 map to 2 and 1, so the images play a1 a2 a3 a4 a3 a2 and then
				// repeat.
				batch.draw(ta.findRegion(frameNames[frame>3?6-frame:frame]), x, y);
			}
		};
		stage.addActor(button_start_animation);
		// Adding order sets drawing order: the slot machine covers the screen, and the gem popup
		// covers everything.
		m.setVisible(false);
		stage.addActor(m);
		stage.addActor(shop);
	}
	private int buy_jj;
	private int buy_ii;
	/**
	 * Relies on the caller having checked that Setting.gem covers the price. Marks the skin owned,
	 * equips it, then saves the settings at once.
	 */
	private void actual_buy() {
		Setting.gem-=Skin.getPrice(buy_jj,buy_ii);
		if(buy_jj==0){
			Setting.item_b[buy_ii]=true;
			Setting.current_item_b=buy_ii;
		}else if(buy_jj==1){
			Setting.item_h[buy_ii]=true;
			Setting.current_item_h=buy_ii;
		}else if(buy_jj==2){
			Setting.item_f[buy_ii]=true;
			Setting.current_item_f=buy_ii;
		}
		GoogleGameService.make_achievement(4,0);
		Setting.need_to_write();
		Setting.writeSharedPreference(Gdx.app);
		buy.setVisible(false);
	}
	void changeBird(int i){
		for(int j=0;j<4;j++){
			if(j==i){
				birds[j].setVisible(true);
			}else
				birds[j].setVisible(false);
		}
	}
	/**
	 * Every bird gets the change, so switching bird type keeps the previewed outfit.
	 */
	void changeStyle(int part,int i){
		for(int j=0;j<4;j++)birds[j].changeStyle(part, i);
	}
	class ItemsScrollPane extends Group{
		ScrollPane sp;
		public ItemsScrollPane(){
			// Only the vertical scroll bar track and knob are styled; the background and
			// horizontal parts stay null.
			ScrollPane.ScrollPaneStyle style=new ScrollPane.ScrollPaneStyle(null, null,null 
					, new TextureRegionDrawable(ta.findRegion("shop/slider_bg")),new TextureRegionDrawable(ta.findRegion("shop/slider")));
			final Table container=new Table();
			
			sp=new ScrollPane(container, style);
			sp.setFadeScrollBars(false);
			sp.setPosition(352, 39);
			sp.setWidth(414);
			sp.setHeight(349);
			// Horizontal scrolling is off and vertical scrolling is on.
			sp.setScrollingDisabled(true, false);
			container.padTop(5);
			// Skin indices run 1..getMaxItemSize() with 0 meaning none. Each index is one row of
			// three tiles, b, h and f, stored at (i-1)*3+j, e.g. i=2, j=1 lands in slot 4.
			final Image[] item_bgs=new Image[Skin.getMaxItemSize()*3];
			for(int i=1;i<=Skin.getMaxItemSize();i++){
				for(int j=0;j<3;j++){
					final int ii=i;
					final int jj=j;
					final Image item_bg=new Image(ta.findRegion("shop/button_"
							+(jj==0?"b":(jj==1?"h":"f"))
							)
							){
						@Override
						public void draw(Batch batch, float parentAlpha) {
							super.draw(batch, parentAlpha);
							// The skin is centred on the tile, 3 pixels left of its middle.
							draw_item_on_background(batch, ta.findRegion(Skin.getSkin(jj, ii)),
									getX()+getWidth()/2-3, getY()+getHeight()/2);
							boolean[] items;
							if(jj==0)items=Setting.item_b;
							else if(jj==1)items=Setting.item_h;
							else items=Setting.item_f;
							// Price and gem icon are drawn only for skins not yet owned.
							if(!items[ii]){
								int xx1;
								int xx2;
								int prize=Skin.getPrice(jj,ii);
								// Offsets depend on the digit count so price and gem stay centred,
								// e.g. a price of 50 puts the digits at x+25 and the gem at x+65;
								// four or more digits fall back to 0.
								if(prize<10){
									xx1=35;
									xx2=55;
								}else if(prize<100){
									xx1=25;
									xx2=65;
								}else if(prize<1000){
									xx1=15;
									xx2=67;
								}else{
									xx1=0;
									xx2=0;
								}
								DrawScoreWithNumberTextures.draw(prize, score_number_tr,  batch, getX()+xx1,getY()+ 0);
								batch.draw(ta.findRegion("other/gems"),getX()+xx2, getY()-4);	
								// Skins with an index above 10 also get the "new" badge.
								if(ii>10)
									batch.draw(ta.findRegion("shop/shop_new"),getX()+20, getY()+65);	
							}
							
							
						}
					};
					item_bgs[(i-1)*3+j]=item_bg;
					item_bg.setOrigin(item_bg.getWidth()/2, item_bg.getHeight()/2);
					item_bg.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x,
								float y) {
							Audio.play_button();	
							boolean[] items;
							if(jj==0)items=Setting.item_b;
							else if(jj==1)items=Setting.item_h;
							else items=Setting.item_f;
								// For an unowned skin this previews it on all birds, enlarges only
								// this tile by 5% after resetting the others, and arms the buy
								// button. An owned skin toggles instead: tapping the equipped one
								// unequips it to 0, otherwise it is equipped.
								if(!items[ii]){
									buy_ii=ii;
									buy_jj=jj;
									if(jj==0){
										show_item_b=ii;
										changeStyle(jj, ii);
									}else if(jj==1){
										show_item_h=ii;
										changeStyle(jj, ii);
									}else if(jj==2){
										show_item_f=ii;
										changeStyle(jj, ii);
									}
									for(Image b:item_bgs)b.setScale(1);
									item_bg.setScale(1.05f);
									buy.setVisible(true);
								}else{
									buy.setVisible(false);
									if(jj==0){
										if(Setting.current_item_b==ii){
											Setting.current_item_b=0;
											changeStyle(0, 0);
										}else{
											Setting.current_item_b=ii;
											changeStyle(jj, ii);
										}
									}else if(jj==1){
										if(Setting.current_item_h==ii){
											Setting.current_item_h=0;
											changeStyle(1, 0);
										}else{
											Setting.current_item_h=ii;
											changeStyle(jj, ii);
										}
									}else if(jj==2){
										if(Setting.current_item_f==ii){
											Setting.current_item_f=0;
											changeStyle(2, 0);
										}else{
											Setting.current_item_f=ii;
											changeStyle(jj, ii);
										}
									}
								}
							// The save flag is raised on every tap, previews included.
							Setting.need_to_write();

						}
					});
					container.add(item_bg).space(16);
				}
				container.row();
			}
			sp.setStyle(style);
			addActor(sp);
		}
	}
	/**
	 * Fits the region into a 90x90 box with its aspect kept and scale capped at 2, centred on
	 * (minx, miny). For example a 30x60 region takes min(3, 1.5)=1.5 and draws 45x90, while a
	 * 20x20 region is capped from 4.5 to 2 and draws 40x40.
	 */
	public static void draw_item_on_background(Batch batch,TextureRegion tr, float minx, float miny) {
		float tr_w=tr.getRegionWidth();
		float tr_h=tr.getRegionHeight();
		float  scale1=90/tr_w;
		float  scale2=90/tr_h;
		scale2=scale1>scale2?scale2:scale1;
		if(scale2>2)scale2=2;
		batch.draw(tr, minx-tr_w*scale2/2, miny-tr_h*scale2/2,
				tr_w*scale2 ,tr_h*scale2);
	}
	public class ShowBird extends Group{
		/**
		 * Six wing frames, of which only the current one is visible.
		 */
		Image[] wings=new Image[6];
		int wing_acc,wing_frame;
		final int max_wing_time=30;
		Image body;
		Image belly;
		Image head;
		Image item;
		public ShowBird(int type){
			body=new Image(ta.findRegion("skin/bird"+type));
			addActor(body);
			// This pivot is shared by the wings and by every skin layer, so they all scale and
			// rotate together with the body.
			body.setOrigin(25, 18);
			setWidth(body.getWidth());
			setHeight(body.getHeight());
			belly=new Image();
			addActor(belly);
			head=new Image();
			addActor(head);
			item=new Image();
			addActor(item);
			for(int i=0;i<6;i++){
				Image wing=new Image(ta.findRegion("skin/bird_wing"+type+(i+1)));
				wing.setOrigin(body.getOriginX(), body.getOriginY());
				wings[i]=wing;
				if(i!=0)wing.setVisible(false);
				addActor(wing);
			}
			// Starts from the previewed indices, which init sets before any bird is built.
			changeStyle(0, show_item_b);
			changeStyle(1, show_item_h);
			changeStyle(2, show_item_f);
		}
		/**
		 * Ticks accumulate, and once they pass 30 the bird advances one wing frame, wrapping 5
		 * back to 0. For example a count of 29 plus 3 is 32, which leaves 2 and shows the next
		 * frame.
		 */
		void wingAnimation(int times){
			wing_acc+=times;
			if(wing_acc>max_wing_time){
				while(wing_acc>max_wing_time)wing_acc-=max_wing_time;
				
				wing_frame++;
				while(wing_frame>5)wing_frame-=6;
				for(int i=0;i<6;i++){
					if(i!=wing_frame)wings[i].setVisible(false);
					else wings[i].setVisible(true);
				}
			}
		}
		/**
		 * Caches the index shown for each part so an unchanged skin is not reloaded.
		 */
		int[] style=new int[3];
		public void changeStyle(int part, int i) {
			Image s;
			if(part==0) s=belly;
			else if(part==1) s=head;
			else s=item;
			// An index out of range hides the layer and resets the cache to 0.
			if(Skin.outOfRange(i)){
				s.setVisible(false);
				style[part]=0;
			}else{
				if(style[part]!=i){
					style[part]=i;
					s.setDrawable(new TextureRegionDrawable(ta.findRegion(Skin.getSkin(part,i))));
					s.setWidth(s.getDrawable().getMinWidth());
			    	s.setHeight(s.getDrawable().getMinHeight());
			    	s.setPosition(Skin.getSkinOffX(part,i),Skin.getSkinOffY(part,i) );
			    	// The layer's origin is set relative to its own position so that it lines up
			    	// with the body's pivot.
			    	s.setOrigin(body.getOriginX()-s.getX(),body.getOriginY()-s.getY());
					s.setVisible(true);
				}
	
			}
		}
	}

	@Override
	public boolean onBackKeyClicked() {
		if(!super.onBackKeyClicked())back.do_click();
		return true;
	}

	
}
