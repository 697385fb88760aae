package com.taobao.tao.contacts.share.ui;

/**
 * Told of each vertical swipe SwipeDetectorListView detects (SWIPE_TOP_TO_BOTTOM or
 * SWIPE_BOTTOM_TO_TOP).
 */
public interface SwipeTouchListener {
    void onSwipeTouch(int action);
}
