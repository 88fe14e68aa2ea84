/*
 * Builds and runs a slot-machine popup as a scene2d Group laid out in 800x480 local units: a
 * dimming shadow, background, close button, gem counter, lever, spin-price badge, a sliding prize
 * list, a three-column reel and blinking title images. Pulling the lever calls spin(), which
 * charges a free spin or one gem (or opens the shop when neither is available), then fake_result()
 * picks the outcome before Reel.roll() animates. While cards scroll, Reel.resetCard wraps them to
 * the top and plants the chosen symbols. Card 14's finishing callback clears is_spin, shows the
 * result title and pays the prize. The fields is_spin, win, win_results, prizes and drawables are
 * shared by all of these steps.
 */
package com.zenlefen.clumsybird.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zenlefen.activity.Setting;
import com.zenlefen.audio.Audio;
import com.zenlefen.clumsybird.ShopScreen;
import com.zenlefen.common.DrawScoreWithNumberTextures;
import com.zenlefen.common.UglyButton;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.common.screen.TheScreen;
import com.zenlefen.util.LogUtil;

public class SlotMachine extends Group {
	/**
	 * Screen-pixel rectangle scaled from the 800x480 layout with the window size read once at
	 * class initialization; on a 1600x960 window it starts at x=170, y=38.
	 */
	final static Rectangle prizeListClip = new Rectangle(
			1 * Gdx.graphics.getWidth() * 85 / 800, 1 * Gdx.graphics.getHeight() * 19 / 480,
			1 * Gdx.graphics.getWidth() * 800 / 800, 1 * Gdx.graphics.getHeight() * 480 / 480);
	/**
	 * Vertical band from 85 to 296 in layout units where reel cards stay visible; cards outside it
	 * are scissored away.
	 */
	final static Rectangle reelClip = new Rectangle(
			1 * Gdx.graphics.getWidth() * 0 / 800, 1 * Gdx.graphics.getHeight() * 85 / 480,
			1 * Gdx.graphics.getWidth() * 800 / 800, 1 * Gdx.graphics.getHeight() * 211 / 480);
	/**
	 * True from a successful spin() until the last reel card stops; it blocks closing and
	 * re-spinning and switches the lever image.
	 */
	private boolean is_spin;
	/**
	 * Outcome of the current spin: -1 means no prize, otherwise an index into prizes and
	 * drawables.
	 */
	int win = -1;
	/**
	 * Slots 0-3 hold the fixed prizes (free spin, 3, 10 and 30 gems); slots 4-7 hold encoded item
	 * numbers chosen in create_prizes.
	 */
	int[] prizes = new int[8];
	Drawable[] drawables = new Drawable[8];
	private TheGame game;
	private TextureAtlas ta;

	private Reel reel;
	Image youwin;
	Image tryluck;
	Image freespin;
	Image bad_luck;
	Image clothing;
	Image freespin1;
	Image gem3;
	Image gem10;
	Image gem30;
	public SlotMachine(final TheGame game, TextureAtlas ta) {
		super.setWidth(800);
		super.setHeight(480);
		super.setOrigin(400, 240);

		this.game = game;
		this.ta = ta;
		create_prizes();

		//Special shadow
		Actor shadow = new Actor(){
			// Fills the whole screen with 50% black; blending must be on for the alpha to darken
			// rather than cover what is behind.
			private void drawShadow()
			{
	            GL20 gl = Gdx.gl;

	            gl.glEnable(GL20.GL_BLEND);
	            gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	            game.getShapeRenderer().begin(ShapeRenderer.ShapeType.Filled);
	            game.getShapeRenderer().setColor(0f, 0f, 0f, 0.5f);
	            game.getShapeRenderer().rect(0, 0, 
	            		Gdx.graphics.getWidth() , 
	            		Gdx.graphics.getHeight());
	            game.getShapeRenderer().end();
	            gl.glDisable(GL20.GL_BLEND);
			}
	        @Override
	        public void draw(Batch batch, float parentAlpha) {
	            super.draw(batch, parentAlpha);
	            // The sprite batch is ended around the ShapeRenderer pass because both cannot draw
	            // at once; it is restarted so the actors drawn afterwards still render.
	            batch.end();
	            drawShadow();
	            batch.begin();
	        }
		};
		addActor(shadow);
		
		

		Image bg = new Image(ta.findRegion("other2/jackpot_bg"));
		bg.setPosition(400 - bg.getWidth() / 2,
				240 - bg.getHeight() / 2);
		addActor(bg);

		
		//close button
		UglyButton close = new UglyButton(ta.findRegion("other/button_close"));
		close.setClickListener(new UglyButton.ButtonClickedListener() {
			
			@Override
			public void onClicked() {
				Audio.play_button();
				// Closing is ignored while the reel spins; otherwise the panel shrinks to zero
				// over 0.2 s before it is hidden.
				if (!is_spin)
					addAction(Actions.sequence(
							Actions.scaleTo(0, 0, 0.2f),
							Actions.run(new Runnable() {
								
								@Override
								public void run() {
									setVisible(false);
								}
							})
							));
			}
		});
		close.setPosition(
				705,
				412);
		addActor(close);
		
		
		final TextureRegion[] score_number_tr = new TextureRegion[10];
		for (int i = 0; i < 10; ++i)
			score_number_tr[i] = ta.findRegion("other/number_gold" + i);
		
		Image credit = new Image(ta.findRegion("shop/cretid")) {
	        @Override
	        public void draw(Batch batch, float parentAlpha) {
	            super.draw(batch, parentAlpha);
	            // Left offset shrinks by 8 units per extra digit so the number stays
	            // right-aligned: 57 gems gives xx=46, drawing digits at x+76 and the gem icon 25
	            // units to their left. At 100000 or more, xx stays 0.
	            int xx = 0;
	            int prize = Setting.gem;
	            if (prize < 10) 
	                xx = 54;            
	            else if (prize < 100)
	                xx = 46;
	            else if (prize < 1000)
	                xx = 38;
	            else if (prize < 10000)
	                xx = 30;
	            else if (prize < 100000)
	                xx = 22;
	            DrawScoreWithNumberTextures.draw(prize, score_number_tr, batch, getX() + xx + 30, getY() + 15 + 8);
	            batch.draw(SlotMachine.this.ta.findRegion("other/gems"), getX() + xx + 30 - 25, getY() + 11 + 8);
	        }
		};
		credit.setPosition(
				540,
				37);
		addActor(credit);
		
		
		final Image bar_up = new Image(ta.findRegion("shop/bar_up"))
				{
					@Override
					public Actor hit(float x, float y, boolean touchable) {
						// Touches in the lowest 56 local units of the lever image pass through, so
						// only the upper part starts a spin.
						return y < 56 ? null : super.hit(x, y, touchable);
					};
				};
				bar_up.addListener(new ClickListener(){
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						spin();
					}
				});
		final Image bar_down = new Image(ta.findRegion("shop/bar_down"));
		bar_up.setPosition(
				575,
				62);
		bar_down.setPosition(
				575,
				62);

		// Each frame shows the raised lever when idle and the pulled lever while spinning; both
		// images share one position.
		Group bar = new Group(){
			@Override
			public void act(float delta) {
				super.act(delta);
				bar_up.setVisible(!is_spin);
				bar_down.setVisible(is_spin);
			}
		};
		bar.setTransform(false);
		bar.addActor(bar_up);
		bar.addActor(bar_down);
		addActor(bar);
		
		
		

		final Image free = new Image(ta.findRegion("shop/j_right_free"));
		final Image expense = new Image(ta.findRegion("shop/j_right_gemx1"));
		free.setPosition(
				594,
				349);
		expense.setPosition(
				594,
				345);		
		
		
		// Each frame shows the "free" badge when a free spin is available and the one-gem price
		// otherwise.
		Image expense_bg = new Image(ta.findRegion("shop/j_right_bg")) {
			@Override
			public void act(float delta) {
				super.act(delta);
				free.setVisible(Setting.hasFreeSpin());
				expense.setVisible(!Setting.hasFreeSpin());
			}
		};
		expense_bg.setPosition(
				559,
				326);
		addActor(expense_bg);
		addActor(free);
		addActor(expense);
		
		
		final Image prize_list2 = new Image(ta.findRegion("shop/prizelist2")) {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				// Lays the eight prizes out as two rows of four, 126 apart horizontally and 110
				// vertically; i=5 lands at x=296, y=getY()+70.
				for (int i = 0; i < 8; ++i)
				{
					draw_item_on_background(batch, 
							(TextureRegionDrawable)drawables[i], i % 4 * 126 + 170, getY() + 180 - i / 4 * 110, i);
				}
			}

		};
		
		
		//the reel
		reel = new Reel();
		addActor(reel);
		
		Image shell1 = new Image(ta.findRegion("shop/jackshell"));
		Image shell3 = new Image(ta.findRegion("shop/jackshell"));
		Image shell2 = new Image(ta.findRegion("shop/jackshell"));
		// The shells are added after the reel so they draw over the cards as frames.
		shell1.setPosition(98, 85);
		shell2.setPosition(248,85);
		shell3.setPosition(398,85);
		addActor(shell2);
		addActor(shell1);
		addActor(shell3);
		
		//prize list 1
		Image prize_list = new Image(ta.findRegion("shop/prizelist1"));
		prize_list.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Starts the panel at y=-225, below the clip, then slides it up 244 to y=19 over
				// 0.2 s.
				prize_list2.addAction(Actions.sequence(
						Actions.run((new Runnable() {
							@Override
							public void run() {
								prize_list2.setVisible(true);
								prize_list2.setPosition(85, -225);
							}
						})),
						Actions.moveBy(0, 244, 0.2f, Interpolation.fade)
						));
			}
		});
		prize_list.setPosition(85, 19);
		addActor(prize_list);
		
		//prize list 2
		prize_list2.setPosition(85, 19);
		prize_list2.setVisible(false);
		prize_list2.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Snaps back to y=19 first so the 244 slide down always ends at -225, then hides
				// the panel.
				prize_list2.setPosition(85, 19);
				prize_list2.addAction(
						Actions.sequence(
								Actions.moveBy(0, -244, 0.2f, Interpolation.fade),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										prize_list2.setVisible(false);
									}
								})
								)
						);
			}
		});

		Group prize_list2g = new Group(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Flushes sprites already queued so the scissor rectangle applies only to this
				// group's drawing.
				batch.end();
				batch.begin();
				ScissorStack.pushScissors( prizeListClip);
				super.draw(batch, parentAlpha);
				ScissorStack.popScissors();
			}			
		};
		prize_list2g.addActor(prize_list2);
		addActor(prize_list2g);
		
		
		
		
		int midx = 307;
		
		
		youwin = new BlinkImage(ta.findRegion("shop/title_win"));
		youwin.setPosition(midx - youwin.getWidth() / 2, 363);

		tryluck = new BlinkImage(ta.findRegion("shop/title_free_luck"));
		tryluck.setPosition(midx - tryluck.getWidth() / 2, 345);

		freespin = new BlinkImage(ta.findRegion("shop/title_free_spin"));
		freespin.setPosition(midx - freespin.getWidth() / 2, 345);

		bad_luck = new BlinkImage(ta.findRegion("shop/bad_luck")) {
			float acc;
			@Override
			public void act(float delta) {
				super.act(delta);
				// The lose title reverts to the idle title after more than 5 s of being visible;
				// the counter resets whenever it is hidden, which changeTitle(0) causes on the
				// next frame.
				if (isVisible() == true)
				{
					acc += delta;
					if (acc > 5.0f)
					{
						changeTitle(0);
					}
				}
				else
					acc = 0;
			}
		};
		bad_luck.setPosition(201, 345);

		clothing = new Image(ta.findRegion("shop/clothing"));
		clothing.setPosition(midx - clothing.getWidth() / 2, 337);
		
		freespin1 = new Image(ta.findRegion("shop/free_spin"));
		freespin1.setPosition(midx - freespin1.getWidth() / 2, 337);
		
		gem3 = new Image(ta.findRegion("shop/gemx3"));
		gem3.setPosition(midx - gem3.getWidth() / 2, 337);
		

		gem10 = new Image(ta.findRegion("shop/gemx10"));
		gem10.setPosition(midx - gem10.getWidth() / 2, 337);
		

		gem30 = new Image(ta.findRegion("shop/gemx30"));
		gem30.setPosition(midx - gem30.getWidth() / 2, 337);

		addActor(tryluck);
		addActor(freespin);
		addActor(youwin);
		addActor(bad_luck);
		addActor(clothing);
		addActor(gem3);
		addActor(gem10);
		addActor(gem30);
		addActor(freespin1);
		addActor(freespin1);
		// Starts on the idle title, "free spin" or "try your luck" depending on whether a free
		// spin is available.
		changeTitle(0);
	}

	private void create_prizes() {
		prizes[0] = 0;
		drawables[0] = new TextureRegionDrawable(ta.findRegion("shop/prize_spin"));
		prizes[1] = 1;
		drawables[1] = new TextureRegionDrawable(ta.findRegion("shop/prize_gem3"));
		prizes[2] = 2;
		drawables[2] = new TextureRegionDrawable(ta.findRegion("shop/prize_gem10"));
		prizes[3] = 3;
		drawables[3] = new TextureRegionDrawable(ta.findRegion("shop/prize_gem30"));
		// Each item slot i draws from its own band of nine numbers, 9i to 9i+8. The remainder mod
		// 3 selects the item array (b, h or f) and the quotient plus one selects the index; for
		// example 14 means item_f[5].
		for (int i = 0; i < 4; ++i)
		{
			int prize_n = i * 9 + TheScreen.random.nextInt(9);
			boolean[] hass;
			if (prize_n % 3 == 0) hass = Setting.item_b;
			else if (prize_n % 3 == 1) hass = Setting.item_h;
			else hass = Setting.item_f;
			int try_times = 0;
			// Redraws up to 10 times while the item is already owned; after that the last draw is
			// kept even if it is owned.
			while (try_times < 10 && hass[prize_n / 3 + 1])
			{
				++try_times;
				prize_n = i * 9 + TheScreen.random.nextInt(9);
				if (prize_n % 3 == 0) hass = Setting.item_b;
				else if (prize_n % 3 == 1) hass = Setting.item_h;
				else hass = Setting.item_f;
			}
			prizes[i + 4] = prize_n;
			drawables[i + 4] = new TextureRegionDrawable(ta.findRegion(Skin.getSkin(prize_n % 3, prize_n / 3 + 1)));
		}	
	}

	private void spin() {
		Audio.play_button();
		if (!is_spin)
		{
			// A free spin is spent first; gems are charged only when none is available.
			if (Setting.hasFreeSpin())
				Setting.writeFreeSpin(Gdx.app);
			else
			{
				if (Setting.gem <= 0)
				{
					// With no gems left, the shop from the current ShopScreen pops in from scale
					// 0, and no spin happens.
					Group shop = ((ShopScreen)game.getScreen()).shop;
					shop.setVisible(true);
					shop.clearActions();
					shop.addAction(Actions.sequence(
							Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.2f, Interpolation.fade)));
					return;
				}
				else
				{
					--Setting.gem;
					Setting.writeGem(Gdx.app);
				}
			}
			// Order matters: the outcome must be in win_results before roll() starts, because
			// resetCard reads it during the animation.
			is_spin = true;
			changeTitle(0);
			fake_result();
			reel.roll();
		}		
	}
	int[] win_results = new int[3];
	/**
	 * On a loss, fills win_results with three symbols that are not all equal. On a win, all three
	 * are set to the prize index, so win=2 shows three gem-10 symbols.
	 */
	private void fake_result() {
		win = fake_result_statistics();
		if (win == -1)
		{
			win_results[0] = TheScreen.random.nextInt(8);
			win_results[1] = TheScreen.random.nextInt(8);
			win_results[2] = TheScreen.random.nextInt(8);
			// Only a triple on the first draw enters this loop. Each redraw then has a 1/2 chance
			// of copying one symbol onto another to form a pair; the loop repeats until the three
			// are not all equal.
			while (win_results[0] == win_results[1] && win_results[1] == win_results[2])
			{
				win_results[0] = TheScreen.random.nextInt(8);
				win_results[1] = TheScreen.random.nextInt(8);
				win_results[2] = TheScreen.random.nextInt(8);				
				if (TheScreen.random.nextBoolean())
				{
					if (TheScreen.random.nextInt(3) == 0)
						win_results[1] = win_results[0];
					else if (TheScreen.random.nextInt(2) == 0)
						win_results[2] = win_results[0];
					else
						win_results[2] = win_results[1];
				}
			}
		}
		else
		{
			win_results[0] = win_results[1] = win_results[2] = win;
		}	
	}

	/**
	 * 0 shows the idle title, 1 the lose title, and 2 the win title with the prize image chosen by
	 * win. Every title is hidden first, so exactly one state is visible.
	 */
	private void changeTitle(int what) {
		tryluck.setVisible(false);
		freespin.setVisible(false);
		bad_luck.setVisible(false);
		clothing.setVisible(false);
		youwin.setVisible(false);
		freespin1.setVisible(false);
		gem3.setVisible(false);
		gem10.setVisible(false);
		gem30.setVisible(false);
		if (what == 0)
		{
			tryluck.setVisible(!Setting.hasFreeSpin());
			freespin.setVisible(Setting.hasFreeSpin());
		}
		else if (what == 1)
		{
			bad_luck.setVisible(true);
		}
		else if (what == 2)
		{
			youwin.setVisible(true);
			if (win == 0) freespin1.setVisible(true);
			else if (win == 1) gem3.setVisible(true);
			else if (win == 2) gem10.setVisible(true);
			else if (win == 3) gem30.setVisible(true);
			else if (win > 3) clothing.setVisible(true);
		}
	}
	
	/**
	 * Fits a region into an 80x80 box centred on (minx, miny), enlarging at most 2x; a 50x40
	 * region gives min(1.6, 2.0)=1.6 and draws at 80x64. The four fixed prizes (i<4) are drawn at
	 * their natural size.
	 */
	public static void draw_item_on_background(Batch batch, TextureRegionDrawable tr, float minx, float miny, int i)
	{
		float tr_w = tr.getMinWidth();
		float tr_h = tr.getMinHeight();
		
		float scale1 = 80f / tr_w;
		float scale2 = 80f / tr_h;
		float scale = scale1 > (scale2) ? scale2 : scale1;
		if (scale > 2.0f)
			scale = 2.0f;
		if (i < 4)
			scale = 1.0f;
		
		tr.draw(batch, minx - tr_w * scale / 2, miny - tr_h * scale / 2, 
				tr_w * scale, tr_h * scale);
	}
	
	
	
	class Reel extends Group
	{
		/**
		 * Rows are 90 apart, so the five rows of a column span 450, which is the distance
		 * resetCard lifts a card.
		 */
		final static float interval_h = 90;
		final static float offx = 157;
		final static float offy = 10;
		final static float standard_l = 100;
		CountingImage[] cards = new CountingImage[15];
		public Reel() {
			for (int i = 0; i < 15; ++i)
			{
				final int ii = i;
				int prize_n = TheScreen.random.nextInt(8);
				cards[i] = new CountingImage(drawables[prize_n]){
					@Override
					public void act(float delta) {
						super.act(delta);
						// When a card's centre falls below -35 it is recycled to the top of its
						// column.
						if (getY() + getHeight() / 2 < -35) // out boundary
						{
							resetCard(this, ii);
						}
					}
				};
				// Column i/5 is centred at x 157, 307 or 457; row i%5 is centred at y = 90*row +
				// 10.
				cards[i].setX((i / 5)*150 - cards[i].getWidth() / 2 + offx);
				cards[i].setY(interval_h * (i % 5) - cards[i].getHeight() / 2 + offy);
				cards[i].setOrigin(cards[i].getWidth()/2, cards[i].getHeight()/2);
				// Only item symbols smaller than 80x80 are enlarged to fit 80, capped at 2x; a
				// 40x50 image gets min(2, 1.6)=1.6.
				if (prize_n > 3 && 
						cards[i].getWidth() < 80f && cards[i].getHeight() < 80f)
				{
					final float sx = 80f / cards[i].getWidth();
					final float sy = 80f / cards[i].getHeight();
					float s = sx < sy ? sx : sy;
					if (s > 2.0f)
						s = 2.0f;
					cards[i].setScale(s);					
				}	
				addActor(cards[i]);
			}
		}

		/**
		 * Gives a wrapped card a new random symbol, keeping its centre 450 above where it left
		 * even when the new image has a different height.
		 */
		private void resetCard(CountingImage card, int i) {
			int prize_n = TheScreen.random.nextInt(8);
			
			++card.count;
			LogUtil.info(card.count + " " + i);
			// The row-2 card of column c receives the result symbol on its (c+4)th wrap. Because
			// each column's total drop is 1800, 2250 or 2700 (4, 5 or 6 times 450), that is the
			// symbol it carries when it settles back at centre y=190.
			if ((i % 5 == 2) && card.count == (i / 5 + 4))
			{
				prize_n = win_results[i / 5];
			}
			card.type = prize_n;
			Drawable drawable = drawables[prize_n];
			card.setY(card.getY() + card.getHeight() / 2 + 450 - drawable.getMinHeight() / 2);
			card.setDrawable(drawable);
			card.setScale(1.0f);
			card.setWidth(drawable.getMinWidth());
			card.setHeight(drawable.getMinHeight());
			card.setX((i / 5)*150 - card.getWidth() / 2 + offx);
			card.setOrigin(card.getWidth()/2, card.getHeight()/2);
			if (prize_n > 3 && 
					card.getWidth() < 80f && card.getHeight() < 80f)
			{
				final float sx = 80f / card.getWidth();
				final float sy = 80f / card.getHeight();
				float s = sx < sy ? sx : sy;
				// Recycled item symbols are enlarged to at most 1.5x.
				if (s > 1.5f)
					s = 1.5f;
				card.setScale(s);
			}
		}
		
		/**
		 * Column c waits 0.2c s, steps down 90 units (19 + 5c) times, then eases with an overshoot
		 * of -135 and a +45 bounce back, netting another -90. Column 0 stops after about 2.27 s
		 * and column 2 after about 3.67 s.
		 */
		public void roll() {
			for (int i = 0; i < 15; ++i)
			{
				final int ii = i;
				int repeats = (i / 5) *5 + 19;
				cards[i].resetCount();
				// Counters are cleared before the animation so resetCard's wrap test counts from
				// this spin only.
				cards[i].addAction(
						Actions.sequence(
								Actions.delay((i / 5 ) * 0.2f),
								Actions.repeat(repeats, 
										Actions.moveBy(0, -interval_h, 0.1f)),
								Actions.moveBy(0, -112.5f, 0.225f),
								Actions.moveBy(0, -15f, 0.025f),
								Actions.moveBy(0, -7.5f, 0.025f),								
								Actions.moveBy(0,  7.5f, 0.025f),								
								Actions.moveBy(0,  15f, 0.025f),								
								Actions.moveBy(0,  22.5f, 0.045f),
								Actions.run(new Runnable() {
									
									@Override
									public void run() {
										//Calculate result
										if (ii == 14)
										{
											// Card 14 belongs to the last column to stop, so its
											// callback settles the spin once for all cards.
											is_spin = false;
											
											if (win == -1)
											{
												//hit!
												Audio.play_hit();
												changeTitle(1);
											}
											else
											{
												Audio.play_score();
												changeTitle(2);
												if (win == 0)
												{
													Setting.winFreeSpin(Gdx.app);
												}
												else if (win == 1)
												{
													Setting.gem += 3;
													Setting.writeGem(Gdx.app);
												}
												else if (win == 2)
												{
													Setting.gem += 10;
													Setting.writeGem(Gdx.app);
												}
												else if (win == 3)
												{
													Setting.gem += 30;
													Setting.writeGem(Gdx.app);
												}
												else if (win > 3)
												{
													// Decodes the item number as in create_prizes and
													// grants it only if it is not owned yet, saving
													// settings when it does.
													int item = prizes[win];
													final int iii = item % 3;
													final int jjj = item / 3 + 1;
													if (iii == 0 && !Setting.item_b[jjj])
													{
														Setting.item_b[jjj] = true;
														Setting.need_to_write();
														Setting.writeSharedPreference(Gdx.app);
													}
													else if (iii == 1 && !Setting.item_h[jjj])
													{
														Setting.item_h[jjj] = true;
														Setting.need_to_write();
														Setting.writeSharedPreference(Gdx.app);
													}
													else if (iii == 2 && !Setting.item_f[jjj])
													{
														Setting.item_f[jjj] = true;
														Setting.need_to_write();
														Setting.writeSharedPreference(Gdx.app);
													}
												}
											}
										}
									}
								})
								)
						);
				}
			
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {

			// Flushes queued sprites before pushing the reel scissor so only the cards are
			// clipped.
			batch.end();
			batch.begin();
			ScissorStack.pushScissors( reelClip);
			super.draw(batch, parentAlpha);
			ScissorStack.popScissors();
		}
		class CountingImage extends Image
		{
			public CountingImage(Drawable drawable) {
				super(drawable);
			}
			/**
			 * type records the symbol a card shows; count is the number of wraps since the last
			 * roll began.
			 */
			int type = 0;
			int count = 0;
			public void resetCount() {
				count = 0;
			}
		}
	}
	
	/**
	 * Toggles between fully transparent and opaque every 0.4 s. A long frame still toggles only
	 * once, because the loop just discards whole intervals: delta 1.0 leaves acc at 0.2.
	 */
	class BlinkImage extends Image
	{
		boolean blinkOn;
		static final float acc_i = 0.4f;
		float acc;
		public BlinkImage(TextureAtlas.AtlasRegion findRegion) {
			super(findRegion);
		}
		@Override
		public void act(float delta) {
			super.act(delta);
			acc += delta;
			if (acc > acc_i)
			{
				while (acc > acc_i)
				{
					acc -= acc_i;
				}
				blinkOn = !blinkOn;
				setColor(1f, 1f, 1f, blinkOn ? 0 : 1);
			}
		}
		
	}
	
	/**
	 * Weights for prizes 0-7 summing to 397 out of 1900, so a spin wins with probability 397/1900,
	 * about 21%.
	 */
	int[] odds = new int[]{
			240,
			80,24,8,
			24,12,6,
			3};
	int odds_all = 397;

	/**
	 * Walks the weights from a roll in 0-1899: 250 passes 240 and stops at index 1 (3 gems), while
	 * 500 exhausts all 397 and returns -1, a loss.
	 */
	private int fake_result_statistics() {
		int rr = TheScreen.random.nextInt(1900);
		for (int i = 0; i < 8; ++i)
		{
			rr -= odds[i];
			if (rr < 0)
				return i;
		}
		return -1;
	}

}
