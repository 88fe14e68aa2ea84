/*
 * Builds the main menu on a scene2d stage: a background with drifting decorations, scale-animated
 * buttons for play, more games, shop, online play, sound and achievements, and a sliding online
 * panel. The constructor picks the loading tasks. On a first launch it passes an asset-loading
 * task and a timed ad wait along with the task that starts and stops background music. init reads
 * the loaded atlas, builds the actors and starts their intro actions, after which the enlarger
 * actor pulses a random button every few seconds. Choosing online shrinks the buttons and slides
 * in Online_enter_group; the back button or back key reverses this, guided by its is_normal flag.
 */
package com.zenlefen.clumsybird;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zenlefen.activity.Setting;
import com.zenlefen.audio.Audio;
import com.zenlefen.common.DrawNothingLoadingTask;
import com.zenlefen.common.LoadingTask;
import com.zenlefen.common.UglyButton;
import com.zenlefen.common.UglyButton.ButtonClickedListener;
import com.zenlefen.common.game.TheGame;
import com.zenlefen.common.xGroup;
import com.zenlefen.portbility.DoodlePlatformPortability;
import com.zenlefen.portbility.GoogleGameService;
import com.zenlefen.portbility.Toast;
import com.zenlefen.util.LogUtil;

@SuppressWarnings("static-access")
public class MainScreen extends BirdScreen {

	protected static boolean debug = false;
	/**
	 * Online play stays locked, with the lock image shown and a toast on click, while
	 * Setting.best_score is below this value.
	 */
	public static final int minScoreToOnline = 0;

	UglyButton back_to_normal;

	Actor play;
	Actor more;
	Actor enlarger;
	Actor multiplay;
	Actor shop;
	Actor lock;

	Online_enter_group online_enter_group;

	TextureAtlas ta;

	/**
	 * Set just before switching to the shop so disposeLoading leaves the background music playing.
	 */
	boolean to_shop;

	public MainScreen (TheGame game) {
		this(game, false, false);
	}

	/**
	 * from_shop skips restarting the music in postLoading, which pairs with to_shop keeping it
	 * alive when the shop was entered from here.
	 */
	public MainScreen (final TheGame game, boolean is_first_in, final boolean from_shop) {
		super(game);
		LoadingTask loadingTask = new DrawNothingLoadingTask() {
			public void postLoading () {
				if (!from_shop) {
					Audio.play_bgm();
				}
			}

			public void disposeLoading () {
				if (!to_shop)
					Audio.stop_bgm();
			}
		};

		// On a first launch the atlas, font and audio must be loaded by ClumsyBirdLoadingTask
		// before init can read them; five_second_loading_task is passed with it.
		if (is_first_in) {
			setLoadingTask(new ClumsyBirdLoadingTask(), five_second_loading_task, loadingTask);
		} else {
			setLoadingTask(loadingTask);
		}
	}

	private void addFloatingDecor (Stage stage) {
		final Image z1 = new Image(ta.findRegion("z1"));
		final Image z2 = new Image(ta.findRegion("z2"));
		final Image z3 = new Image(ta.findRegion("z3"));
		z3.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
			}
		});
		// Each decoration loops every 4 seconds: it scales to 1.1 and back, and it drifts by an
		// offset and back, so it returns to its start each cycle. The offsets double from z1 to
		// z3: (-5,4), (-10,8), (-20,16).
		z1.setPosition(143, 261);
		z2.setPosition(104, 275);
		z3.setPosition(63, 317);

		z1.addAction(forever(parallel(sequence(scaleTo(1.1f, 1.1f, 2), scaleTo(1, 1, 2)),
				sequence(moveBy(-5, 4, 2), moveBy(5, -4, 2)))));
		z2.addAction(forever(parallel(sequence(scaleTo(1.1f, 1.1f, 2), scaleTo(1, 1, 2)),
				sequence(moveBy(-10, 8, 2), moveBy(10, -8, 2)))));
		z3.addAction(forever(parallel(sequence(scaleTo(1.1f, 1.1f, 2), scaleTo(1, 1, 2)),
				sequence(moveBy(-20, 16, 2), moveBy(20, -16, 2)))));

		stage.addActor(z1);
		stage.addActor(z2);
		stage.addActor(z3);
	}

	public void init () {
		Stage stage = getStage();

		// ta must be assigned before addFloatingDecor and before Online_enter_group is built,
		// since both look up regions in it.
		ta = getGame().getAssetManager().get("ui.atlas");

		Image bg = new Image(ta.findRegion("other/mainbg"));
		stage.addActor(bg);
		addFloatingDecor(stage);

		online_enter_group = new Online_enter_group();

		back_to_normal = new UglyButton(ta.findRegion("shop/button_back"));
		// Undoes onPlayOnline. It replays the grow-in actions, restarts the enlarger pulses and
		// slides the online panel out. Unlike the first intro, play gets no trailing pulse here.
		back_to_normal.setClickListener(new ButtonClickedListener() {
			@Override
			public void onClicked () {
				Audio.play_button();
				back_to_normal.setVisible(false);

				play.addAction(sequence(getButtonBeginAction()));
				more.addAction(getButtonBeginAction());
				lock.addAction(getButtonBeginAction());
				multiplay.addAction(getButtonBeginAction());
				shop.addAction(getButtonBeginAction());
				enlarger.addAction(getEnlargersAction());

				online_enter_group.leave_action();
			}
		});

		// 790 minus the width right-aligns the button 10 pixels from an 800-wide screen, at the
		// same spot as the sound toggle.
		back_to_normal.setX(790 - back_to_normal.getWidth());
		back_to_normal.setY(410);
		back_to_normal.setVisible(false);

		Group online = new Group();

		multiplay = new Image(ta.findRegion("shop/online"));
		multiplay.setX(287);
		multiplay.setY(15);
		multiplay.setOrigin(multiplay.getWidth() / 2, multiplay.getHeight() / 2);
		multiplay.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				Audio.play_button();
				if (Setting.best_score < minScoreToOnline) {
					Toast.showText("Pass at least 3 logs will unlock online play!", 3);
				} else {
					onPlayOnline();
				}
			}
		});
		// hit returning null lets touches on the lock fall through to multiplay underneath it.
		lock = new Image(ta.findRegion("other2/online_lock")) {
			public Actor hit (float x, float y, boolean touchable) {
				return null;
			}
		};
		lock.setX(288);
		lock.setY(14);
		lock.setOrigin(multiplay.getWidth() / 2 - 1, multiplay.getHeight() / 2 + 1);
		lock.setVisible(Setting.best_score < minScoreToOnline);
		online.addActor(multiplay);
		online.addActor(lock);
		stage.addActor(online);

		play = new Image(ta.findRegion("other2/play"));
		play.setX(462);
		play.setY(80);
		play.setOrigin(play.getWidth() / 2, play.getHeight() / 2);
		play.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// Players with Setting.is_filmed go straight to the game; everyone else sees the
				// story screen first.
				if (Setting.is_filmed) {
					changeScreen(new ClumsyBirdScreen(getGame()));
				} else {
					changeScreen(new StoryScreen(getGame(), true));
				}
				Audio.play_button();
			}
		});
		stage.addActor(play);

		more = new Image(ta.findRegion("other2/more"));
		more.setX(643);
		more.setY(26);
		more.setOrigin(more.getWidth() / 2, more.getHeight() / 2);
		more.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				DoodlePlatformPortability.moregames();
				Audio.play_button();
			}
		});
		stage.addActor(more);

		final Image shop_i = new Image(ta.findRegion("other2/shop"));
		shop_i.setX(10);
		shop_i.setY(5);
		shop_i.setOrigin(shop_i.getWidth() / 2, shop_i.getHeight() / 2);
		shop_i.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				Audio.play_button();
				to_shop = true;
				changeScreen(new ShopScreen(getGame()));
			}
		});

		// The three jackpot images are stacked at one position inside the shop group and are only
		// shown while Setting.hasFreeSpin() is true.
		final Image slot_sign1 = new Image(ta.findRegion("shop/jackpot_bg"));
		slot_sign1.setPosition(80, 90);
		slot_sign1.setOrigin(shop_i.getWidth() / 2, shop_i.getHeight() / 2);

		final Image slot_sign2 = new Image(ta.findRegion("shop/jackpot1"));
		slot_sign2.setPosition(80, 90);
		slot_sign2.setOrigin(shop_i.getWidth() / 2, shop_i.getHeight() / 2);

		final Image slot_sign3 = new Image(ta.findRegion("shop/jackpot2"));
		slot_sign3.setPosition(80, 90);
		slot_sign3.setOrigin(shop_i.getWidth() / 2, shop_i.getHeight() / 2);

		shop = new Group() {
			float acc;

			@Override
			public void act (float delta) {
				super.act(delta);
				// acc stays within (-0.5, 0.5] and changes sign about every half second. Example:
				// 0.3 after 0.3 s shows jackpot2, and 0.6 after 0.6 s wraps to -0.4, which shows
				// jackpot1.
				acc += delta;
				if (acc > 0.5f)
					acc -= 1;
				// act resets all three signs from the free-spin state each frame; draw then hides
				// one of the two animated frames.
				slot_sign1.setVisible(Setting.hasFreeSpin());
				slot_sign2.setVisible(Setting.hasFreeSpin());
				slot_sign3.setVisible(Setting.hasFreeSpin());
			}

			public void draw (Batch batch, float parentAlpha) {
				if (Setting.hasFreeSpin()) {
					// alternate the two jackpot frames
					slot_sign2.setVisible(!(acc > 0));
					slot_sign3.setVisible(acc > 0);
				}

				super.draw(batch, parentAlpha);
			}
		};
		((Group)shop).addActor(shop_i);
		((Group)shop).addActor(slot_sign1);
		((Group)shop).addActor(slot_sign2);
		((Group)shop).addActor(slot_sign3);
		stage.addActor(shop);

		// Both toggles sit in one group at the same position, and the group's act shows only the
		// one matching Setting.is_sound_off. Clicking sound_on turns sound off and stops the
		// music; sound_off does the reverse.
		final UglyButton sound_on = new UglyButton(ta.findRegion("other2/sound_on"));
		sound_on.setClickListener(new ButtonClickedListener() {
			@Override
			public void onClicked () {
				Setting.set_sound_off(!Setting.is_sound_off);
				Audio.stop_bgm();
				Audio.play_button();
			}
		});

		final UglyButton sound_off = new UglyButton(ta.findRegion("other2/sound_off"));
		sound_off.setClickListener(new ButtonClickedListener() {
			@Override
			public void onClicked () {
				Setting.set_sound_off(!Setting.is_sound_off);
				Audio.play_bgm();
				Audio.play_button();
			}
		});

		Group sound = new Group() {
			@Override
			public void act (float delta) {
				super.act(delta);

				sound_on.setVisible(!Setting.is_sound_off);
				sound_off.setVisible(Setting.is_sound_off);
			}
		};
		sound.addActor(sound_off);
		sound.addActor(sound_on);
		sound.setX(790 - sound_on.getWidth());
		sound.setY(410);
		stage.addActor(sound);
		UglyButton achievement = new UglyButton(ta.findRegion("other2/button_achievement"));
		achievement.setPosition(645, 410);
		achievement.setClickListener(new ButtonClickedListener() {
			@Override
			public void onClicked () {
				GoogleGameService.show_achivement();
			}
		});
		stage.addActor(achievement);

		// add shining
		enlarger = new Actor();

		// Only play gets the pulse right after growing in; the others wait for the enlarger's
		// picks.
		play.addAction(sequence(getButtonBeginAction(), getButtonAfterBeginAction()));
		more.addAction(getButtonBeginAction());
		lock.addAction(getButtonBeginAction());
		multiplay.addAction(getButtonBeginAction());
		shop.addAction(getButtonBeginAction());
		enlarger.addAction(getEnlargersAction());

		stage.addActor(enlarger);

		// Polls each frame for a launch from an invitation. The flag is cleared before accepting,
		// so acceptInviteToRoom runs once per flag set.
		Actor one_time_invitation_checker = new Actor() {
			@Override
			public void act (float delta) {
				super.act(delta);
				if (GoogleGameService.bootFromInvitation) {
					GoogleGameService.bootFromInvitation = false;
					GoogleGameService.acceptInviteToRoom();
				}
			}
		};
		stage.addActor(one_time_invitation_checker);
		// Added last so the online panel and back button draw above the menu and receive touches
		// first.
		stage.addActor(online_enter_group);
		stage.addActor(back_to_normal);
	}

	private Action getButtonBeginAction () {
		// Snaps to scale 0, grows to full size in 0.3 s, then settles to 0.95 over 0.1 s, 0.4 s in
		// all.
		return sequence(scaleTo(0, 0), scaleTo(1, 1, 0.3f), scaleTo(0.95f, 0.95f, 0.1f));
	}

	private Action getButtonReverseBeginAction () {
		// Shrinks from 1 to 0 over 0.4 s in total, ending invisible.
		return sequence(scaleTo(1, 1, 0.1f), scaleTo(0, 0, 0.3f));
	}

	private Action getButtonAfterBeginAction () {
		// A 3-second breath from 0.95 up to 1.05 and back to 0.95, the resting scale left by the
		// begin action.
		return sequence(scaleTo(1.05f, 1.05f, 1.5f), scaleTo(0.95f, 0.95f, 1.5f));
	}

	private Action getEnlargersAction () {
		// The 0.4 s delay waits for the grow-in to finish. After that, every 3 seconds one button
		// pulses, and each pulse also lasts 3 seconds.
		return sequence(delay(0.4f), forever(delay(3, run(new Runnable() {
			@Override
			public void run () {
				// pick a button other than the one pulsed last time
				int r = random.nextInt(3);
				// Rerolls until the pick differs from last_r. last_r starts at 0, so the first
				// pick is more or online; after picking 2, the next is 0 or 1.
				while (r == last_r)
					r = random.nextInt(3);
				last_r = r;
				switch (r) {
				case 0:
					play.addAction(getButtonAfterBeginAction());
					break;
				case 1:
					more.addAction(getButtonAfterBeginAction());
					break;
				case 2:
					multiplay.addAction(getButtonAfterBeginAction());
					// lock overlays multiplay, so both pulse together to stay aligned.
					lock.addAction(getButtonAfterBeginAction());
					break;
				}
			}
		}))));
	}

	@Override
	public boolean onBackKeyClicked () {
		// While the online panel is out, back acts like the on-screen back button. Otherwise, if
		// the base screen does not consume the key, the app exits; true is returned either way.
		if (!online_enter_group.is_normal)
			back_to_normal.do_click();
		else if (!super.onBackKeyClicked())
			Gdx.app.exit();
		return true;
	}

	/**
	 * Index (0 to 2) of the button pulsed last by the enlarger action.
	 */
	int last_r;

	private void onPlayOnline () {
		// Clearing first stops any running grow-in or pulse so the shrink starts cleanly from the
		// current scale.
		play.clearActions();
		play.addAction(getButtonReverseBeginAction());
		shop.clearActions();
		shop.addAction(getButtonReverseBeginAction());
		more.clearActions();
		more.addAction(getButtonReverseBeginAction());
		lock.clearActions();
		lock.addAction(getButtonReverseBeginAction());
		multiplay.clearActions();
		// Showing back_to_normal only after multiplay's 0.4 s shrink keeps it hidden until the
		// buttons are gone.
		multiplay.addAction(sequence(getButtonReverseBeginAction(),

				run(new Runnable() {
					@Override
					public void run () {
						back_to_normal.setVisible(true);
					}
				})
		));

		// Clearing the enlarger stops it from pulsing hidden buttons while the panel is open.
		enlarger.clearActions();

		online_enter_group.enter_action();
	}

	class ClumsyBirdLoadingTask implements LoadingTask {

		/**
		 * loading.png is loaded synchronously so drawLoading can show it at once. The atlas, font
		 * and audio are only queued, and processLoading finishes them.
		 */
		public void prepareLoading () {
			AssetManager am = getGame().getAssetManager();
			am.load("loading.png", Texture.class);
			am.finishLoading();
			((Texture)am.get("loading.png")).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			am.load("ui.atlas", TextureAtlas.class);
			am.load("font/cc.fnt", BitmapFont.class);
			Audio.loadAll(am);
		}

		public void drawLoading (int fps) {
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
			SpriteBatch batch = getGame().getSpriteBatch();
			batch.setProjectionMatrix(getGame().getCameraOrtho().combined);
			batch.begin();
			batch.draw(((Texture)getGame().getAssetManager().get("loading.png")), 310, 100);
			batch.end();
		}

		public boolean processLoading () {
			// AssetManager.update advances the queue a step and returns true once every queued
			// asset is loaded.
			return getGame().getAssetManager().update();
		}

		public void disposeLoading () {
			// Only the splash image is unloaded; the queued assets stay for the screens.
			getGame().getAssetManager().unload("loading.png");
		}

		@Override
		public void postLoading () {
			AssetManager am = getGame().getAssetManager();
			// Runs after loading finishes, when the audio assets can be fetched from the manager.
			Audio.initAll(am);
		}
	}

	/**
	 * Panel with two cards. The tournament card waits off-screen at x -400 and the leisure card at
	 * x 1200, behind a full-screen black shade that starts hidden.
	 */
	class Online_enter_group extends xGroup {
		xGroup tournament_g;
		xGroup leisure_g;
		Actor shadow_bg;
		boolean is_normal = true;

		public Online_enter_group () {
			tournament_g = new xGroup();
			leisure_g = new xGroup();
			shadow_bg = new BlinkActor();

			shadow_bg.setPosition(0, 0);
			shadow_bg.setWidth(800);
			shadow_bg.setHeight(480);
			shadow_bg.setColor(0, 0, 0, 1);
			shadow_bg.setVisible(false);

			addActor(shadow_bg);

			Image tournament_bg = new Image(ta.findRegion("shop/bg_tournament"));
			tournament_g.addActor(tournament_bg);
			tournament_g.setX(-400);

			Image shadow = new Image(ta.findRegion("shop/shdow"));
			shadow.setPosition(27, 350);
			tournament_g.addActor(shadow);

			Image tournament_play = new Image(ta.findRegion("shop/play"));
			tournament_play.setPosition(26, 21);
			tournament_play.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					GoogleGameService.startOnlineBattle(false);
				}
			});
			tournament_g.addActor(tournament_play);

			Image text_rule;
			// Tournament levels 5 and 10 show a different progress text. The round number selects
			// its region by name, so each level needs a matching "shop/text_n" region in the
			// atlas.
			if (Setting.current_tournament_level == 5 || Setting.current_tournament_level == 10) {
				text_rule = new Image(ta.findRegion("shop/text_progress2")) {
					public Actor hit (float x, float y, boolean touchable) {
						return null;
					}
				};
			} else {
				text_rule = new Image(ta.findRegion("shop/text_progress")) {
					public Actor hit (float x, float y, boolean touchable) {
						return null;
					}
				};
			}

			text_rule.setPosition(42, 129);
			tournament_g.addActor(text_rule);

			Image text_nth = new Image(ta.findRegion("shop/text_n" + Setting.current_tournament_level)) {
				public Actor hit (float x, float y, boolean touchable) {
					return null;
				}
			};
			text_nth.setPosition(42, 153);
			tournament_g.addActor(text_nth);

			Image text_round = new Image(ta.findRegion("shop/text_round")) {
				public Actor hit (float x, float y, boolean touchable) {
					return null;
				}
			};
			// The word "round" is placed 5 pixels after the number image, so it follows however
			// wide that image is.
			text_round.setPosition(42 + text_nth.getWidth() + 5, 153);
			tournament_g.addActor(text_round);

			Image leisure_bg = new Image(ta.findRegion("shop/bg_leisure mode"));

			Image shadow2 = new Image(ta.findRegion("shop/shdow"));
			shadow2.setPosition(28, 350);
			leisure_g.addActor(leisure_bg);
			leisure_g.addActor(shadow2);

			leisure_g.setX(1200);

			UglyButton invite_friends = new UglyButton(ta.findRegion("shop/invite_friends"));

			invite_friends.setClickListener(new ButtonClickedListener() {
				@Override
				public void onClicked () {
					GoogleGameService.startOnlineBattle(true);
				}
			});
			invite_friends.setPosition(29, 113);
			UglyButton invitations = new UglyButton(ta.findRegion("shop/invitations"));
			invitations.setPosition(29, 23);
			invitations.setClickListener(new ButtonClickedListener() {
				@Override
				public void onClicked () {
					GoogleGameService.showInvitations();
				}
			});
			leisure_g.addActor(invitations);
			leisure_g.addActor(invite_friends);
			addActor(tournament_g);
			addActor(leisure_g);

			BitmapFont font1_24 = getGame().getAssetManager().get("font/cc.fnt");
			// The font is the asset manager's shared instance, so this 0.6 scale applies wherever
			// that font is used.
			font1_24.getData().setScale(0.6f);
			Label.LabelStyle style24 = new Label.LabelStyle(font1_24, Color.WHITE);
			Label lable1 = new Label("Win 5 rounds in a row to get \na reward!", style24);
			Label lable2 = new Label("Invite your friends and have \nfun!", style24);
			lable1.setPosition(33, 355);
			lable2.setPosition(33, 355);
			tournament_g.addActor(lable1);
			leisure_g.addActor(lable2);
		}

		public void enter_action () {
			// Each card first jumps to its off-screen start, so a repeated enter slides in from
			// the edge again. It then glides to y 12 in 0.4 s, which puts the cards side by side
			// at x 20 and x 406.
			tournament_g.addAction(sequence(moveTo(-400, 12), moveTo(20, 12, 0.4f, Interpolation.fade)));
			leisure_g.addAction(sequence(moveTo(1200, 12), moveTo(406, 12, 0.4f, Interpolation.fade)));
			is_normal = false;

			// The shade is set transparent before it is made visible, so it fades in to 60% black
			// instead of flashing at full opacity.
			shadow_bg.addAction(sequence(alpha(0), run(new Runnable() {
				@Override
				public void run () {
					shadow_bg.setVisible(true);
				}
			}), alpha(0.6f, 0.4f)));
		}

		public void leave_action () {
			tournament_g.addAction(sequence(moveTo(-400, 12, 0.4f, Interpolation.fade)));
			leisure_g.addAction(sequence(moveTo(1200, 12, 0.4f, Interpolation.fade)));
			is_normal = true;

			// The shade fades out from 0.6 over 0.4 s and is hidden only at the end, so it stops
			// blocking touches only after the fade.
			shadow_bg.addAction(sequence(alpha(0.6f), alpha(0, 0.4f), run(new Runnable() {
				@Override
				public void run () {
					shadow_bg.setVisible(false);
				}
			})));
		}
	}

	DrawNothingLoadingTask five_second_loading_task = new DrawNothingLoadingTask() {

		// Holds the time from prepareLoading; processLoading measures the wait from it.
		long start_time = 0;

		public boolean processLoading () {
			long time_now = System.currentTimeMillis();
			boolean is_loading_finish = false;

			// Elapsed milliseconds are compared with AdWaitingTime. Ad-free players skip the wait
			// on the first check, and full screen is cancelled once the wait ends.
			if (time_now - start_time > DoodlePlatformPortability.AdWaitingTime) {
				is_loading_finish = true;
			}

			is_loading_finish = (is_loading_finish || Setting.is_ad_free);

			if (is_loading_finish) {
				LogUtil.info("platform cancel fullcreen! is_loading_finish=" + is_loading_finish + " Setting.is_ad_free="
						+ Setting.is_ad_free);
				DoodlePlatformPortability.cancelFullScreen();
			}
			return is_loading_finish;
		}

		public void prepareLoading () {
			start_time = System.currentTimeMillis();
		}
	};

}
