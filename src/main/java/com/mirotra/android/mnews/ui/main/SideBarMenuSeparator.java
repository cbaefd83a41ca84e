/*
 * Marks a sidebar entry as a separator; it only passes its title to SideBarMenuItem.
 */
package com.mirotra.android.mnews.ui.main;

public class SideBarMenuSeparator extends SideBarMenuItem{

	SideBarMenuSeparator(String title) {
		super(title);
	}
}
