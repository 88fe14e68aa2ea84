/*
 * Shows one dialog at a time. addActor queues any further dialog in a hidden group, and act moves
 * the oldest queued dialog into view once no dialog is showing. isDialogExist looks in both
 * places, while isDialogStatus reports only the visible one.
 */
package com.zenlefen.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 堆栈式的Dialog Group, 防止同时弹出多个对话框
 */
public class StackableDialogGroup extends Group {
	
	private Group stack = new Group();
	
	@Override
	public void act(float delta) {
		if (getChildren().size == 0 && stack.getChildren().size > 0) {
			Actor next = stack.getChildren().first();
			stack.removeActor(next);
			addActor(next);
		}
		super.act(delta);
	}

	@Override
	public void addActor(Actor a) {
		if (getChildren().size == 0) {
			super.addActor(a);
		} else {
			stack.addActor(a);
		}
	}
	
	public boolean isDialogExist(UglyDialog d) {
		return getChildren().indexOf(d, true) != -1 || stack.getChildren().indexOf(d, true) != -1;
	}
	
	public boolean isDialogExist(Class<? extends UglyDialog> c) {
		for ( Actor a : getChildren() ){
			if ( c.isInstance(a) ) return true;
		}
		for ( Actor a : stack.getChildren() ){
			if ( c.isInstance(a) ) return true;
		}
		return false;
	}

	public boolean isDialogStatus() {
		return ( getChildren().size != 0 );
	}

}
