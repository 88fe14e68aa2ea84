/*
 * Something dialogs can be added to and removed from.
 */
package com.zenlefen.common;

public interface Dialogable {
	void addDialog(UglyDialog dialog);

	void removeDialog(UglyDialog dialog);
}
