/*
 * Stacks a list, an error view, an empty view and a loading view in one full-size FrameLayout, and
 * lets callers switch between them with the show methods. Each show method makes one child visible
 * and hides the other three; until the first call all four are visible, and the views added later
 * draw on top. The list is an ExposureDetectRecyclerView built from the caller's adapter, exposure
 * listener and an optional layout manager. A scroll listener tells a registered listener when
 * scrolling stops with the last item visible, and exposure checks are passed straight to the list.
 */
package com.taobao.taopai.business.music.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.DefaultEmptyView;
import com.taobao.taopai.business.view.DefaultErrorView;
import com.taobao.taopai.business.view.DefaultLoadingView;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

public class MusicListView extends FrameLayout implements IMusicListView {

    /**
     * Holds the adapter's rows; exposure checks and the bottom check both work through it.
     */
    private ExposureDetectRecyclerView mRecyclerView;
    private DefaultEmptyView mEmptyView;
    private DefaultErrorView mErrorView;
    private DefaultLoadingView mLoadingView;

    /**
     * Kept as a field because the bottom check in mOnScrollBottomListener asks it for the last
     * visible position and the item count.
     */
    private LinearLayoutManager mLayoutManager;
    private IMusicScrollToBottomListener mScrollToBottomListener;

    /**
     * Uses a default LinearLayoutManager and gives the list an 89dp bottom padding; the state
     * views are added after the list so that loading ends up topmost.
     */
    public MusicListView(@NonNull Context context, RecyclerView.Adapter adapter,
                         ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        super(context);
        initView(null, adapter, exposureListener);
        addErrorView();
        addEmptyView();
        addLoadingView();
    }

    /**
     * Uses the supplied layout manager, and in that case the list gets no bottom padding.
     */
    public MusicListView(@NonNull Context context, RecyclerView.Adapter adapter,
                         LinearLayoutManager layoutManager,
                         ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        super(context);
        initView(layoutManager, adapter, exposureListener);
        addErrorView();
        addEmptyView();
        addLoadingView();
    }

    private void initView(LinearLayoutManager layoutManager, RecyclerView.Adapter adapter,
                          ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        mRecyclerView = new ExposureDetectRecyclerView(getContext());
        mRecyclerView.setOnItemExposureListener(exposureListener);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // With clipping off, rows still draw inside the 89dp bottom padding while the last row can
        // scroll up clear of it.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0, 0, 0, layoutManager != null ? 0 : ScreenUtils.dpToPx(getContext(), 89f));
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The default manager is created with only a context, so it lays rows out vertically.
        mLayoutManager = layoutManager == null ? new LinearLayoutManager(getContext()) : layoutManager;

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // Instance field initializers run before the constructor body, so mOnScrollBottomListener
        // is already set when initView adds it here.
        mRecyclerView.addOnScrollListener(mOnScrollBottomListener);
        // -1 is MATCH_PARENT for both width and height; the three state views use the same size.
        addView(mRecyclerView, -1, -1);
    }

    private void addErrorView() {
        mErrorView = new DefaultErrorView(getContext());
        addView(mErrorView, -1, -1);
    }

    private void addEmptyView() {
        mEmptyView = new DefaultEmptyView(getContext());
        addView(mEmptyView, -1, -1);
    }

    private void addLoadingView() {
        mLoadingView = new DefaultLoadingView(getContext());
        addView(mLoadingView, -1, -1);
    }

    /**
     * Checks only when scrolling comes to rest, and fires when the last visible position is
     * itemCount - 1; with 20 items a rest showing position 19 fires, one showing 18 does not. Each
     * rest at the bottom fires again, so the listener must tolerate repeated calls.
     */
    private RecyclerView.OnScrollListener mOnScrollBottomListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mScrollToBottomListener != null) {
                    int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (lastItemPosition == mLayoutManager.getItemCount() - 1) {
                        mScrollToBottomListener.onScrollToBottom();
                    }
                }
            }
        }
    };

    @Override
    public void setErrorRetryListener(IMusicErrorRetryListener listener) {
        // Replaces any earlier retry handler on the error view; the listener must be non-null by
        // the time the button is clicked.
        mErrorView.setRetryButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.retry();
            }
        });
    }

    @Override
    public void setScrollToBottomListener(IMusicScrollToBottomListener listener) {
        // Passing null stops bottom notifications, since the scroll listener checks for null
        // before calling.
        mScrollToBottomListener = listener;
    }

    @Override
    public void showContent() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        mErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void cancelCheckExposure() {
        mRecyclerView.cancelCheckExposure();
    }

    @Override
    public void checkExposure() {
        mRecyclerView.checkExposure();
    }

    /**
     * Changes the text of the empty view only; it does not make that view visible.
     */
    public void setEmptyTips(String tips) {
        mEmptyView.setText(tips);
    }

}
