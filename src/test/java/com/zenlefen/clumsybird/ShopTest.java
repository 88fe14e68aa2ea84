/*
 * Tests the shop screen by tapping its actors wherever the stage has laid them out. It covers
 * buying, equipping and unequipping a skin part, the gem panel that opens when gems run short, and
 * gem packs that are paid or refused through the billing Store's activity result. The music must
 * still be playing after a trip through the shop.
 */
package com.zenlefen.clumsybird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.doodlemobile.gamecenter.billing.Store;
import com.zenlefen.activity.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8 the shop, J9 gem packs. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/** Taps the centre of an actor wherever it is on the stage. */
	static void tap(Device d, Actor actor) {
		// Converts the actor's own centre to stage coordinates, so the tap lands on the actor
		// whatever scrolling or nesting has moved it.
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		d.gl.tap(at.x, at.y);
	}

	/** The list entry of item number (from 1) and part (0 b, 1 h, 2 f). */
	static Actor item(ShopScreen shop, int number, int part) {
		// The list holds three entries per item, in part order, so item 1 part 2 is child 2 and
		// item 3 part 0 is child 6; with no ItemsScrollPane on the stage the test fails.
		for (Actor a : shop.getStage().getActors()) {
			if (a instanceof ShopScreen.ItemsScrollPane) {
				Table list = (Table) ((ShopScreen.ItemsScrollPane) a).sp.getActor();
				return list.getChildren().get((number - 1) * 3 + part);
			}
		}
		throw new AssertionError("no item list");
	}

	@Test
	public void buyEquipAndUnequipItemsAndGoBackWithTheMusicOn() throws Exception {
		Device d = Device.launchToMain();
		ShopScreen shop = d.shop();
		assertTrue(LaunchTest.music(d).isPlaying());

		d.gl.tap(34, 384 - 57 * 2);
		assertTrue(shop.birds[2].isVisible());
		assertFalse(shop.birds[0].isVisible());

		// Tapping part 2 of item 1 previews it on birds[2] (style[2] becomes 1) and shows the buy
		// dialog. Confirming at (288, 200) takes the gem, marks and equips the part, and saves it
		// under items and current_item_f.
		tap(d, item(shop, 1, 2));
		assertEquals(1, shop.birds[2].style[2]);
		assertTrue(shop.buy.isVisible());
		d.gl.tap(288, 200);
		assertEquals(0, Setting.gem);
		assertTrue(Setting.item_f[1]);
		assertEquals(1, Setting.current_item_f);
		assertTrue(LaunchTest.prefs().getString("items", "").contains("f.1:"));
		assertEquals(1, LaunchTest.prefs().getInt("current_item_f", 0));
		assertFalse(shop.buy.isVisible());

		// With no gems left, confirming item 1's part 0 opens the gem panel and buys nothing.
		tap(d, item(shop, 1, 0));
		d.gl.tap(288, 200);
		assertTrue(shop.shop.isVisible());
		assertFalse(Setting.item_b[1]);
		d.gl.run(300);
		d.gl.tap(646, 435);
		d.gl.run(300);
		assertFalse(shop.shop.isVisible());

		// Tapping an owned, equipped part takes it off and a second tap puts it back; (290, 125)
		// also takes it off and clears the preview.
		tap(d, item(shop, 1, 2));
		assertEquals(0, Setting.current_item_f);
		tap(d, item(shop, 1, 2));
		assertEquals(1, Setting.current_item_f);
		d.gl.tap(290, 125);
		assertEquals(0, Setting.current_item_f);
		assertEquals(0, shop.birds[2].style[2]);

		d.gl.tap(760, 440);
		d.waitFor(MainScreen.class);
		assertTrue(LaunchTest.music(d).isPlaying());
	}

	@Test
	public void aPaidGemPackCreditsItsGemsAndAnUnpaidOneNothing() throws Exception {
		Device d = Device.launchToMain();
		ShopScreen shop = d.shop();
		Setting.gem = 0;
		tap(d, item(shop, 1, 0));
		d.gl.tap(288, 200);
		d.gl.run(300);

		// The frame after each tap runs the main looper, which delivers the billing message that
		// starts the purchase activity. gems_1.99 is then refused with no data, so no goods match
		// and nothing is credited.
		d.gl.tap(130 + 100, 40 + 300);
		d.gl.frame();
		Intent asked = shadowOf(d.activity).getNextStartedActivityForResult().intent;
		assertEquals("gems_1.99", asked.getStringExtra(Store.EXTRA_PRODUCT_ID));
		shadowOf(d.activity).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertEquals(0, Setting.gem);

		d.gl.tap(130 + 450, 40 + 100);
		d.gl.frame();
		asked = shadowOf(d.activity).getNextStartedActivityForResult().intent;
		assertEquals("gems_99.99", asked.getStringExtra(Store.EXTRA_PRODUCT_ID));
		// A paid result naming gems_99.99 credits 850 gems from zero, both in memory and in the
		// saved preferences.
		shadowOf(d.activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(Store.EXTRA_PRODUCT_ID, "gems_99.99"));
		assertEquals(850, Setting.gem);
		assertEquals(850, LaunchTest.prefs().getInt("gem", 0));
	}
}
