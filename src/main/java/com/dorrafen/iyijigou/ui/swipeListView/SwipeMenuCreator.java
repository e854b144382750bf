package com.dorrafen.iyijigou.ui.swipeListView;

/**
 * SwipeMenu creator interface.
 *
 */
public interface SwipeMenuCreator {

	/**
	 * Implementations receive the menu to populate; nothing is returned, so all setup happens on
	 * the passed menu.
	 */
	void create(SwipeMenu menu);
}
