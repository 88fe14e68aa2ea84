package com.zenlefen.physics;

import static org.junit.Assert.*;

import org.junit.Test;

public class PhysicsTest {
	@Test
	public void gravitySlowsTheBirdBeforeEachStepMovesIt() {
		// 10 steps take 10 * 0.46 / 270, about 0.017, off the speed.
		assertEquals(0.46f - 10 * 0.46f / 270, Gravity.getNextVy(0.46f, 10, 0.46f), 1e-6);
		// one step: the velocity drops first, then moves the bird
		assertEquals(100 + 0.46f - 0.46f / 270, Gravity.getNextY(100, 0.46f, 1, 0.46f), 1e-4);
		// 270 steps from the jump speed use it up: the bird rises about half of 270 times 0.46
		assertEquals(100 + 0.46f * 270 / 2 - 0.23f, Gravity.getNextY(100, 0.46f, 270, 0.46f), 0.01);
		// Zero steps leave y where it was.
		assertEquals(100, Gravity.getNextY(100, 0.46f, 0, 0.46f), 0);
	}

	@Test
	public void forwardMovesEvenly() {
		// 0.225 units per step: 10 steps give 2.25.
		assertEquals(2.25f, Forward.getNextX(0, 10), 1e-6);
		assertEquals(-1200 + 1000 * 0.225f, Forward.getNextX(-1200, 1000), 1e-3);
	}
}
