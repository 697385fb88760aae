package com.taobao.tao.contacts.share.ui;

/**
 * Told of each swipe SwipeDetectorListView detects (its SWIPE_* direction).
 */
public interface SwipeDetectorListener {
    void onSwipeDetected(int action);
}
