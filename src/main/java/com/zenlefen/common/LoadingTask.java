package com.zenlefen.common;

/**
 * One piece of the work a screen does while TransientScreen shows it loading.
 */
public interface LoadingTask {
	void prepareLoading();

	void drawLoading(int frame);

	//返回true代表完成
	boolean processLoading();

	/**
	 * Runs once, after processLoading has returned true.
	 */
	void postLoading();

	void disposeLoading();
}
