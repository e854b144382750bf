package com.dorrafen.iyijigou.ui.swipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed by swiping one row, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
