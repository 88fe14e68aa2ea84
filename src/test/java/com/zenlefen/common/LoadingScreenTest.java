/*
 * Checks that LoadingScreen skips null tasks, stops calling a task once it has finished, and
 * reports done only on the call after the last task finishes. With tasks needing 3 calls and 1
 * call, calls 1 to 3 answer false and the fourth answers true.
 */
package com.zenlefen.common;

import static org.junit.Assert.*;

import com.zenlefen.common.screen.LoadingScreen;

import org.junit.Test;

public class LoadingScreenTest {
	/** A task that finishes on its n-th processLoading call. */
	static class Steps extends DrawNothingLoadingTask {
		int calls, needed;

		Steps(int needed) {
			this.needed = needed;
		}

		public boolean processLoading() {
			return ++calls >= needed;
		}
	}

	static class Screen extends LoadingScreen {
		Screen(LoadingTask... tasks) {
			super(null);
			setLoadingTask(tasks);
		}
	}

	@Test
	public void loadingEndsOneCallAfterTheLastTaskFinishes() {
		Steps slow = new Steps(3), quick = new Steps(1);
		Screen screen = new Screen(slow, null, quick);
		assertFalse(screen.processLoading());
		assertFalse(screen.processLoading());
		assertFalse(screen.processLoading());
		assertEquals(1, quick.calls);
		assertTrue(screen.processLoading());
		assertEquals(3, slow.calls);
	}
}
