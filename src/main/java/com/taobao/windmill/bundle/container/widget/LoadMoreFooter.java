/*
 * Keeps the footer's current load-more state and calls the subclass's `onStateChanged` only when
 * the state really changes; subclasses draw each state, and the push listener is held here for
 * them.
 */
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The footer a swipe-refresh layout pushes up to load more.
 */
public abstract class LoadMoreFooter extends FrameLayout {

    public enum LoadMoreState {
        NONE, PUSH_TO_LOAD, RELEASE_TO_LOAD, LOADING
    }

    protected LoadMoreState mState = LoadMoreState.NONE;
    protected WMLSwipeRefreshLayout.OnPushLoadMoreListener mPushLoadMoreListener;

    public LoadMoreFooter(Context context) {
        super(context);
    }

    public void setPushLoadMoreListener(WMLSwipeRefreshLayout.OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    public LoadMoreState getCurrentState() {
        return mState;
    }

    public void changeToState(LoadMoreState state) {
        // Setting the same state again is ignored, so `onStateChanged` never runs twice in a row
        // for one state.
        if (state != mState) {
            mState = state;
            onStateChanged(state);
        }
    }

    /**
     * Called after `mState` already holds the new state.
     */
    protected abstract void onStateChanged(LoadMoreState state);
}
