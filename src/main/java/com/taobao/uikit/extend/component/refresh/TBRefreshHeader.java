package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.FrameLayout;

import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;

/**
 * Header of a TBSwipeRefreshLayout: keeps the refresh state and tells each change to the pull
 * listener; its refresh view colours the layout's spinner.
 */
public class TBRefreshHeader extends FrameLayout {

    public enum RefreshState {
        NONE,
        PULL_TO_REFRESH,
        REFRESHING
    }

    private final RefreshHeadView refreshView;
    private RefreshState currentState = RefreshState.NONE;
    private TBSwipeRefreshLayout.OnPullRefreshListener pullRefreshListener;

    public TBRefreshHeader(Context context, SwipeRefreshLayout spinnerOwner) {
        super(context);
        refreshView = new RefreshHeadView(context, spinnerOwner);
        addView(refreshView);
    }

    public void setPullRefreshListener(TBSwipeRefreshLayout.OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public RefreshState getCurrentState() {
        return currentState;
    }

    public void changeToState(RefreshState state) {
        if (currentState == state) {
            return;
        }
        RefreshState previous = currentState;
        currentState = state;
        if (pullRefreshListener != null) {
            pullRefreshListener.onRefreshStateChanged(previous, state);
        }
    }

    public RefreshHeadView getRefreshView() {
        return refreshView;
    }

    /**
     * The colour of the header's tip text, kept for the text views a subclass shows.
     */
    public void setRefreshTipColor(int color) {
        refreshTipColor = color;
    }

    protected int refreshTipColor = android.graphics.Color.GRAY;
}
