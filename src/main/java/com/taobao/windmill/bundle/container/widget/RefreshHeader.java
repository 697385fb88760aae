package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The header a swipe-refresh layout pulls down: it follows the pull through its states and tells
 * the refresh listener when the state changes.
 */
public abstract class RefreshHeader extends FrameLayout {

    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, PREPARE_TO_SECOND_FLOOR, SECOND_FLOOR_START, SECOND_FLOOR_END
    }

    /** The look of the header on a light page (NORMAL) or a dark one (DARK). */
    public enum RefreshHeaderStyle {
        NORMAL, DARK
    }

    protected RefreshState mState = RefreshState.NONE;
    protected WMLSwipeRefreshLayout.OnPullRefreshListener mPullRefreshListener;

    public RefreshHeader(Context context) {
        super(context);
    }

    public void setPullRefreshListener(WMLSwipeRefreshLayout.OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public RefreshState getCurrentState() {
        return mState;
    }

    public void changeToState(RefreshState state) {
        if (state == mState) {
            return;
        }
        RefreshState old = mState;
        mState = state;
        onStateChanged(old, state);
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onRefreshStateChanged(old, state);
        }
    }

    /** How far the pull has gone, 0 to 1 (and beyond when over-pulled). */
    public abstract void setProgress(float progress);

    /** The view shown for the second floor, or null when the header has none. */
    public abstract View getSecondFloorView();

    protected abstract void onStateChanged(RefreshState old, RefreshState state);

    public abstract void switchStyle(RefreshHeaderStyle style);
}
