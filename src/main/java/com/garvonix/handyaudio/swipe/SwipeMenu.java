package com.garvonix.handyaudio.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The items behind one row, in the order they were added.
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
