package com.zenlefen.common;

/**
 * A loading task with nothing to load; subclasses override the steps they need.
 */
public class DrawNothingLoadingTask implements LoadingTask {
	public void prepareLoading() {
	}

	public void drawLoading(int frame) {
	}

	/**
	 * Nothing to load, so the first call already reports done.
	 */
	public boolean processLoading() {
		return true;
	}

	public void postLoading() {
	}

	public void disposeLoading() {
	}
}
