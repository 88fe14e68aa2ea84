package com.zenlefen.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DrawScoreWithNumberTextures {
	/**
	 * Draws the decimal digits of number left to right from (x, y), each digit's region after the
	 * one before.
	 */
	public static void draw(int number, TextureRegion[] digits, Batch batch, float x, float y) {
		// digits needs regions for 0 to 9; a negative number fails on its '-' sign.
		for (char c : Integer.toString(number).toCharArray()) {
			TextureRegion digit = digits[c - '0'];
			batch.draw(digit, x, y);
			x += digit.getRegionWidth();
		}
	}

	/**
	 * Exponents of 0 or less give 1, e.g. pow(10, 3) = 1000; overflow wraps silently.
	 */
	public static int pow(int base, int exponent) {
		int r = 1;
		for (int i = 0; i < exponent; i++) r *= base;
		return r;
	}
}
