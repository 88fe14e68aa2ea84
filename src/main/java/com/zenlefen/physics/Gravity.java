package com.zenlefen.physics;

public class Gravity {
	/**
	 * return next vy for current vy , jump y and times
	 */
	public static float getNextVy(float currentVy,int times, float jumpy){
		// Gravity per step is jumpy / 270; for jumpy 2.7 that is -0.01 per step.
		float g=-jumpy/270;
		return currentVy+times*g;
	}
    /**
     * Steps one at a time, changing velocity before each position change; times of zero or less
     * returns currentY unchanged.
     */
    public static float getNextY(float currentY, float currentVy, int times, float jumpy) {
        float yyy = currentY;
        float vvy = currentVy;
        while (times > 0) {
            times--;
            vvy = getNextVy(vvy,1,jumpy);
            yyy += vvy;
        }
        return yyy;
    }
}
