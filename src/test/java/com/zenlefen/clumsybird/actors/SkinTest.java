/*
 * Pins Skin.getPrice to five known prices, from 1 to 100, so any change to them shows here.
 */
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
}
