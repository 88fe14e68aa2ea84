/*
 * Opens the slot machine from the shop and fixes each draw by replacing TheScreen.random with a
 * Random seeded to give the wanted first draw, then checks the result title, the prizes and the
 * saved gems. A spin uses the day's free spin first and otherwise costs one gem; with neither, it
 * opens the gem panel.
 */
package com.zenlefen.clumsybird.actors;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zenlefen.activity.Setting;
import com.zenlefen.clumsybird.Device;
import com.zenlefen.clumsybird.ShopScreen;
import com.zenlefen.common.screen.TheScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/** J10 the slot machine, and what each draw pays. */
@RunWith(RobolectricTestRunner.class)
public class SlotMachineTest {
	Device d;
	ShopScreen shop;
	SlotMachine slot;

	void open() throws Exception {
		d = Device.launchToMain();
		shop = d.shop();
		for (Actor a : shop.getStage().getActors()) if (a instanceof SlotMachine) slot = (SlotMachine) a;
		d.gl.tap(74, 37);
		d.gl.run(300);
		assertTrue(slot.isVisible());
	}

	/** Pulls the handle so that the machine's draw out of 1900 is rr, and lets the reels stop. */
	void spin(int rr) throws Exception {
		long seed = 0;
		while (new Random(seed).nextInt(1900) != rr) seed++;
		TheScreen.random = new Random(seed);
		d.gl.tap(610, 212);
		settle();
	}

	/** Frames until the reels have stopped and the title tells the result. */
	void settle() throws Exception {
		d.gl.run(300);
		assertTrue(d.gl.until(() -> slot.bad_luck.isVisible() || slot.youwin.isVisible(), 10000));
		d.gl.run(200);
	}

	/**
	 * Reads the saved gem count; -1 means none was saved.
	 */
	static int savedGems() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).getInt("gem", -1);
	}

	@Test
	public void dailyFreeSpinThenAGemASpinAndWithoutEitherTheGemPanel() throws Exception {
		open();
		assertEquals(1, Setting.gem);
		assertTrue(Setting.hasFreeSpin());
		spin(397);
		assertEquals(1, Setting.gem);
		assertFalse(Setting.hasFreeSpin());
		assertTrue(slot.bad_luck.isVisible());

		// Without a free spin the pull costs a gem, which is saved at once, before the reels stop.
		TheScreen.random = new Random(1);
		d.gl.tap(610, 212);
		assertEquals(0, savedGems());
		d.gl.tap(735, 442);
		d.gl.run(300);
		assertTrue(slot.isVisible());
		settle();
		SlotMachine.Reel reel = null;
		for (Actor a : slot.getChildren()) if (a instanceof SlotMachine.Reel) reel = (SlotMachine.Reel) a;
		// Each column has five cards, and card column * 5 + 2 (such as 7 for column 1) must show
		// that column's result centred at y 190.
		for (int column = 0; column < 3; column++) {
			SlotMachine.Reel.CountingImage payLine = reel.cards[column * 5 + 2];
			assertEquals(slot.win_results[column], payLine.type);
			assertEquals(190, payLine.getY() + payLine.getHeight() / 2, 1);
		}

		Setting.gem = 0;
		// With no gems and no free spin the handle opens the gem panel, and the last reel card
		// gets no action, so no spin starts.
		d.gl.tap(610, 212);
		assertTrue(shop.shop.isVisible());
		assertFalse(reel.cards[14].hasActions());
		d.gl.run(300);
		d.gl.tap(646, 435);
		d.gl.run(300);

		d.gl.tap(185, 44);
		d.gl.run(400);
		Actor list = shop.getStage().hit(300, 150, true);
		assertEquals(19, list.getY(), 0.5);
		d.gl.tap(300, 150);
		d.gl.run(400);
		assertFalse(list.isVisible());
		d.gl.tap(735, 442);
		d.gl.run(300);
		assertFalse(slot.isVisible());
	}

	@Test
	public void eachDrawPaysItsPrize() throws Exception {
		open();
		// Neighbouring draws pay different prizes. Gems go from 1 to 4, because a won free spin
		// pays for the draw that adds 3. They then go to 13 and 42 as each spin costs a gem and
		// wins 10 and then 30, and finally to 41 for a clothing prize.
		spin(239);
		assertTrue(slot.freespin1.isVisible());
		assertTrue(Setting.hasFreeSpin());
		spin(240);
		assertTrue(slot.gem3.isVisible());
		assertEquals(4, savedGems());
		spin(343);
		assertTrue(slot.gem10.isVisible());
		assertEquals(13, savedGems());
		spin(344);
		assertTrue(slot.gem30.isVisible());
		assertEquals(42, savedGems());
		spin(396);
		assertTrue(slot.clothing.isVisible());
		// prizes[7] names a part by value: value % 3 picks b, h or f, and value / 3 + 1 picks the
		// item, so 7 means item_h[3].
		int prize = slot.prizes[7];
		boolean[] part = prize % 3 == 0 ? Setting.item_b : prize % 3 == 1 ? Setting.item_h : Setting.item_f;
		assertTrue(part[prize / 3 + 1]);
		assertEquals(41, savedGems());
	}
}
