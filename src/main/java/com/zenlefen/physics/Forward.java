/*
 * Advances x by a constant Vx per step: 10 steps from 0 reach 2.25.
 */
package com.zenlefen.physics;

public class Forward {
	public final static float Vx = 0.225F;
	
    public static float getNextX(float currentX, int times) {
        return (currentX + times * Vx);
    }
}
