/*
 * Group with transform disabled, so its own scale and rotation are not applied.
 */
package com.zenlefen.common;

import com.badlogic.gdx.scenes.scene2d.Group;

public class xGroup extends Group {
	
	public xGroup(){
		super();
		this.setTransform(false);
	}
}
