package com.zenlefen.clumsybird.actors;

import static org.junit.Assert.*;

import org.junit.Test;

public class SkinTest {
	@Test
	public void pricesAreTakenByItemThenPart() {
		assertEquals(1, Skin.getPrice(2, 1));
		assertEquals(5, Skin.getPrice(0, 1));
		assertEquals(10, Skin.getPrice(2, 5));
		assertEquals(35, Skin.getPrice(1, 8));
		assertEquals(100, Skin.getPrice(0, 13));
	}

	@Test
	public void itemsRunFromOneToThirteenAndNameTheirPart() {
		assertEquals(13, Skin.getMaxItemSize());
		assertTrue(Skin.outOfRange(0));
		assertFalse(Skin.outOfRange(1));
		assertFalse(Skin.outOfRange(13));
		assertTrue(Skin.outOfRange(14));
		assertEquals("skin/bird_b2", Skin.getSkin(0, 2));
		assertEquals("skin/bird_h3", Skin.getSkin(1, 3));
		assertEquals("skin/bird_f13", Skin.getSkin(2, 13));
		assertEquals(46, Skin.getSkinOffX(2, 1));
		assertEquals(28, Skin.getSkinOffY(1, 1));
	}
}
