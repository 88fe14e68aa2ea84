/*
 * Screen base that drives an array of LoadingTask objects through prepare, per-frame draw and
 * process, post and dispose phases, skipping null entries. setLoadingTask has to be called before
 * the others, since they all iterate the array it sets.
 */
package com.zenlefen.common.screen;

import com.zenlefen.common.LoadingTask;
import com.zenlefen.common.game.BadGame;

public abstract class LoadingScreen extends BadInputScreen{

	private LoadingTask[] tasks;
	private boolean[] isTaskFinished;
	
	public LoadingScreen(BadGame game) {
		super(game);
	}
	
	protected LoadingScreen setLoadingTask(LoadingTask...loadingTasks){
		this.tasks=loadingTasks;
		this.isTaskFinished=new boolean[loadingTasks.length];
		return this;
	}
	
	protected LoadingTask[] getLoadingTasks(){
		return tasks;
	}
	
	public void prepareLoading(){
		for(LoadingTask t:tasks){
			if(t!=null){
				t.prepareLoading();
			}
		}
	}
	
	public void drawLoading(int frame){
		for(LoadingTask t:tasks){
			if(t!=null){
				t.drawLoading(frame);
			}
		}
	}
	
	//返回true/false代表是否完成
	public boolean processLoading(){
		// r only records whether every task was already finished before this call, so the result
		// lags by one call: if the last task completes on call 3, call 3 returns false and call 4
		// returns true.
		boolean r=true;
		for(int i=0;i<tasks.length;i++){
			if(isTaskFinished[i]==false){
				r=false;
			}else{
				continue;
			}
			
			LoadingTask t=tasks[i];
			if(t!=null){
				isTaskFinished[i]=t.processLoading();
			}else{
				isTaskFinished[i]=true;
			}
		}
		return r;
	}
	
	public void postLoading(){
		for(LoadingTask t:tasks){
			if(t!=null){
				t.postLoading();
			}
		}
	}

	public void dispose(){
		super.dispose();
		for(LoadingTask t:tasks){
			if(t!=null){
				t.disposeLoading();
			}
		}
		System.gc();
	}	

}
