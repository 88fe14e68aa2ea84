/*
 * Checks that StackableDialogGroup shows one added actor at a time, in the order added: the others
 * stay off the children list, and after the shown one is removed the next appears on the following
 * act. isDialogStatus is false while the group is empty and right after the first removal.
 */
package com.zenlefen.common;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

public class StackableDialogGroupTest {
	@Test
	public void onlyOneDialogShowsAndTheNextWaitsInOrder() {
		StackableDialogGroup group = new StackableDialogGroup();
		Actor first = new Actor(), second = new Actor(), third = new Actor();
		assertFalse(group.isDialogStatus());
		group.addActor(first);
		group.addActor(second);
		group.addActor(third);
		assertEquals(1, group.getChildren().size);
		assertSame(first, group.getChildren().first());

		group.act(0);
		assertSame(first, group.getChildren().first());
		group.removeActor(first);
		assertFalse(group.isDialogStatus());
		group.act(0);
		assertSame(second, group.getChildren().first());
		group.removeActor(second);
		group.act(0);
		assertSame(third, group.getChildren().first());
		assertTrue(group.isDialogStatus());
	}
}
