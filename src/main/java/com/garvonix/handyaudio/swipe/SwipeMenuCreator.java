package com.garvonix.handyaudio.swipe;

/**
 * Builds the menu that a row of a SwipeMenuListView uncovers when it is swiped left.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
