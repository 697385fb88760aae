package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh frame around one scrolling child, on the support library's SwipeRefreshLayout:
 * a pull from the top starts a refresh, the header follows the states and tells them to the
 * OnPullRefreshListener.
 */
public class TBSwipeRefreshLayout extends SwipeRefreshLayout {

    private TBRefreshHeader refreshHeader;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private TBLoadMoreFooter.LoadMoreState loadMoreState = TBLoadMoreFooter.LoadMoreState.NONE;

    public TBSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new TBRefreshHeader(context, this);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHeader.changeToState(TBRefreshHeader.RefreshState.REFRESHING);
                if (pullRefreshListener != null) {
                    pullRefreshListener.onRefresh();
                }
            }
        });
    }

    public void enablePullRefresh(boolean enable) {
        setEnabled(enable);
    }

    /**
     * This frame has no footer of its own (a list in it loads more by itself), so there is
     * nothing to switch.
     */
    public void enableLoadMore(boolean enable) {
    }

    public TBRefreshHeader getRefresHeader() {
        return refreshHeader;
    }

    /**
     * Puts another header in place of the layout's own; it colours this layout's spinner.
     */
    public void setHeaderView(TBRefreshHeader header) {
        refreshHeader = header;
        header.getRefreshView().setSpinnerOwner(this);
        header.setPullRefreshListener(pullRefreshListener);
    }

    /**
     * How far the header moves for a finger's move: a lower rate needs a longer pull to refresh.
     */
    public void setDragRate(float rate) {
        if (rate > 0) {
            setDistanceToTriggerSync((int) (64 * getResources().getDisplayMetrics().density / rate));
        }
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    /**
     * Shows whether more is being loaded and tells the change to the load-more listener.
     */
    public void setLoadMore(boolean loading) {
        TBLoadMoreFooter.LoadMoreState state = loading ? TBLoadMoreFooter.LoadMoreState.LOADING : TBLoadMoreFooter.LoadMoreState.NONE;
        if (state == loadMoreState) {
            return;
        }
        TBLoadMoreFooter.LoadMoreState previous = loadMoreState;
        loadMoreState = state;
        if (pushLoadMoreListener != null) {
            pushLoadMoreListener.onLoadMoreStateChanged(previous, state);
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
        refreshHeader.setPullRefreshListener(listener);
    }

    /**
     * Shows or hides the refreshing header without telling the listener.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    /**
     * @param notify with refreshing, the listener's onRefresh is called as for a pull
     */
    public void setRefreshing(boolean refreshing, boolean notify) {
        super.setRefreshing(refreshing);
        if (refreshing) {
            refreshHeader.changeToState(TBRefreshHeader.RefreshState.REFRESHING);
            if (notify && pullRefreshListener != null) {
                pullRefreshListener.onRefresh();
            }
        } else {
            refreshHeader.changeToState(TBRefreshHeader.RefreshState.NONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // onTouchEvent runs once this frame has taken the gesture, i.e. while the child is pulled
        // down from its top
        boolean handled = super.onTouchEvent(ev);
        if (!isRefreshing()) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                refreshHeader.changeToState(TBRefreshHeader.RefreshState.PULL_TO_REFRESH);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                refreshHeader.changeToState(TBRefreshHeader.RefreshState.NONE);
            }
        }
        return handled;
    }

    /**
     * 上拉加载中的状态改变回调
     */
    public interface OnPushLoadMoreListener {

        void onLoadMore();

        void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState previousState, TBLoadMoreFooter.LoadMoreState newState);

        /**
         * @param distance 上拉的距离
         */
        void onPushDistance(int distance);
    }

    /**
     * 下拉刷新中的状态改变回调
     */
    public interface OnPullRefreshListener {

        void onRefresh();

        /**
         * @param distance 下拉的距离
         */
        void onPullDistance(int distance);

        void onRefreshStateChanged(TBRefreshHeader.RefreshState previousState, TBRefreshHeader.RefreshState newState);
    }
}
