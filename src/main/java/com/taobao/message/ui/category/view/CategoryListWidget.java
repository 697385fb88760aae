/*
 * Hosts a pull-to-refresh, push-to-load-more conversation list and turns user gestures into
 * BubbleEvent objects sent to one CategoryListener. initView inflates the layout and wires the
 * refresh layout, the RecyclerView and their listeners. Callers then attach an adapter and answer
 * refresh or load-more events by calling completeRefresh or completeLoadMore. A separate
 * placeholder overlay is shown by shimmering and faded out by stopShimmering, which keeps it on
 * screen for at least shimmerMinTime milliseconds; a new shimmering call cancels a pending or
 * running fade.
 */
package com.taobao.message.ui.category.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter;
import com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;
import com.taobao.uikit.feature.view.TRecyclerView;

import message.taobao.com.message_ui.R;

/**
 * 消息列表Widget
 */
public class CategoryListWidget extends FrameLayout {

    /** 日志tag */
    public static final String TAG = "BaseListWidget";


    /** 消息列表事件监听器 */
    private CategoryListener mListEventListener;

    /** 消息列表容器RecyclerView */
    protected TRecyclerView conversationRecycleView;

    /** 空视图View */
    protected View mEmptyView;

    /** 列表LayoutManager */
    protected LinearLayoutManager layoutManager;
    /** SwipeRefreshLayout */
    private TBSwipeRefreshLayout swipeRefreshLayout;
    /** ListAdapter */
    protected RecyclerView.Adapter listAdapter;

    /** Adapter */
    private RecyclerView.Adapter mRawAdapter;

    /**
     * Placeholder overlay created lazily on the first shimmering call, then added to or removed
     * from this widget as shimmering starts and ends.
     */
    private ShimmerLoadingLayout mShimmerLayout;

    /**
     * True between shimmering and stopShimmering; it makes repeated calls no-ops and tells the
     * fade's end callback whether to keep the overlay.
     */
    private boolean isShimmer = false;
    /**
     * Whether the overlay shows its header row and is pushed down by the status bar height plus
     * 110dp.
     */
    private boolean isShimmerHeader = true;


    public CategoryListWidget(Context context) {
        super(context);
        initView();
    }



    public CategoryListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleAttr is not passed on; like the one-argument constructor, this ends in initView.
     */
    public CategoryListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    public TRecyclerView getConversationRecycleView() {
        return conversationRecycleView;
    }

    public TBSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    /**
     * Recolors the refresh header's tip text and refresh view, replacing the white set in
     * initView; it relies on swipeRefreshLayout, which initView assigns in every constructor.
     */
    public void setForegroundColor(int color){
        swipeRefreshLayout.getRefresHeader().setRefreshTipColor(color);
        ((RefreshHeadView)swipeRefreshLayout.getRefresHeader().getRefreshView()).setRefreshViewColor(color);
    }


    /**
     * 设置事件监听器
     *
     * @param l 事件监听器
     */
    public void setEventListener(CategoryListener l) {
        mListEventListener = l;
    }



    /**
     * Builds the view tree and installs all listeners; swipeRefreshLayout and
     * conversationRecycleView are assigned here and most public methods use them without null
     * checks.
     */
    protected void initView() {
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Inflating with a null root drops the layout root's own layout params, so explicit
        // MATCH_PARENT by WRAP_CONTENT params are supplied when adding it.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.msg_widget_base_list, null);
        // Leaves the inflated layout as the only child before the shimmer overlay may later be
        // stacked on top of it.
        removeAllViews();
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, frameLayoutParams);

        swipeRefreshLayout = (TBSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setSoundEffectsEnabled(true);
        // White tip and refresh view on a transparent background by default; setForegroundColor
        // can change the color later.
        TBRefreshHeader tbRefreshHeader = new TBOldRefreshHeader(getContext());
        tbRefreshHeader.setBackgroundColor(Color.TRANSPARENT);
        tbRefreshHeader.setRefreshTipColor(Color.WHITE);
        ((RefreshHeadView)tbRefreshHeader.getRefreshView()).setRefreshViewColor(Color.WHITE);
        swipeRefreshLayout.setHeaderView(tbRefreshHeader);
        swipeRefreshLayout.enablePullRefresh(true);
        // A drag rate of 0.3 makes the header move less than the finger.
        swipeRefreshLayout.setDragRate(0.3f);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned on before the listener check, so without a listener it
                // stays on until completeRefresh is called.
                swipeRefreshLayout.setRefreshing(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(VISIBLE);
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.refresh"));
                }
            }

            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState oldState, TBRefreshHeader.RefreshState newState) {

            }

            @Override
            public void onPullDistance(int distance) {
                // Reports each pull distance, so the listener can react while the user drags and
                // before any refresh fires.
                if (mListEventListener != null) {
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.refresh.pull.distance", distance));
                }
            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {


            @Override
            public void onLoadMore() {
                // Same pattern as refresh: the footer stays in its loading state until
                // completeLoadMore is called.
                swipeRefreshLayout.setLoadMore(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(VISIBLE);
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.loadmore"));
                }
            }

            @Override
            public void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState oldState, TBLoadMoreFooter.LoadMoreState newState) {

            }

            @Override
            public void onPushDistance(int distance) {
                if (mListEventListener != null) {
                    mListEventListener.onEvent(new BubbleEvent<Object>("event.message.category.refresh.push.distance", distance));
                }
            }
        });
        conversationRecycleView = (TRecyclerView) findViewById(R.id.conversation_main_list);
        layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        conversationRecycleView.setLayoutManager(layoutManager);
        ConversationHeadOptimizationHelper.getInstance().setupConversationTRecyclerView(conversationRecycleView);
        conversationRecycleView.setOnItemClickListener((parent, view, position, id) -> {
            if(Env.isDebug()) {
                MessageLog.d(TAG, "onItemLongClick adjPosition=" + position);
            }
            if (mListEventListener != null) {
                // The event carries the tag stored on the clicked item view under
                // R.id.msgcenter_router_content, with the position in intArg0; the long-click
                // event below has the same shape.
                BubbleEvent e = new BubbleEvent<Object>("event.message.category.item.click", view.getTag(R.id.msgcenter_router_content));
                e.intArg0 = position;
                mListEventListener.onEvent(e);
            }
        });

        conversationRecycleView.setOnItemLongClickListener((recyclerView, view, position, id) -> {
            if(Env.isDebug()) {
                MessageLog.d(TAG, "onItemLongClick adjPosition=" + position);
            }
            if (mListEventListener != null) {
                BubbleEvent e = new BubbleEvent<Object>("event.message.category.item.long", view.getTag(R.id.msgcenter_router_content));
                e.intArg0 = position;
                mListEventListener.onEvent(e);
            }
            // Returns true whether or not a listener is set, so the long press always counts as
            // handled.
            return true;
        });

        // 拖动过程中按下时消费事件
        conversationRecycleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN while the list is still dragging skips the
                // RecyclerView's own handling of that press; every other event, and any down
                // outside a drag, passes through.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    return conversationRecycleView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
                }
                return false;
            }
        });

    }

    /**
     * Stores and attaches the adapter; unlike the protected overload, it leaves mRawAdapter
     * unchanged.
     */
    public void setDataAdapter(RecyclerView.Adapter adapter) {
        listAdapter = adapter;
        conversationRecycleView.setAdapter(listAdapter);
    }

    /**
     * 设置列表Adapter
     */
    protected void setDataAdapter() {
        // Reattaches the adapter already stored in listAdapter and records it as mRawAdapter; it
        // does nothing when none is stored.
        if (listAdapter != null) {
            conversationRecycleView.setAdapter(listAdapter);
            mRawAdapter = listAdapter;
        }
    }

    public void setRefreshEnable(boolean enable){
        swipeRefreshLayout.enablePullRefresh(enable);
    }


    /**
     * Creates the overlay and a 500 ms accelerating fade from full to zero alpha, which is reused
     * for every stop.
     */
    private void initShimmerView(){

        mShimmerLayout = new ShimmerLoadingLayout(getContext());
        mShimmerLayout.setClickable(true);
        mShimmerLayout.setHeaderVisible(isShimmerHeader);

        alphaAnimation = new AlphaAnimation(1f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A hardware layer is used only while the fade runs and is dropped at its end.
                mShimmerLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShimmerLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                // Shimmering started again while the fade ran, so the overlay stays.
                if(isShimmer){
                    return;
                }
                // Hiding also stops the overlay's shimmer animations, because
                // ShimmerLoadingLayout.setVisibility stops them for any value other than VISIBLE.
                mShimmerLayout.setVisibility(GONE);
                removeView(mShimmerLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private AlphaAnimation alphaAnimation;
    /**
     * Delayed fade start posted by stopShimmering; shimmering cancels it if shimmering restarts
     * before it runs.
     */
    private Runnable mStopShimmerRunnable;

    /**
     * Time in ms when the current shimmering began; stopShimmering measures the elapsed show time
     * from it.
     */
    private long shimmerLastTime = 0L;
    private long shimmerMinTime = 2000l;

    /**
     * Shows the overlay; calls made while already shimmering are ignored.
     */
    public void shimmering(){
        if(isShimmer){
            return;
        }else{
            isShimmer = true;
        }
        if(mShimmerLayout == null) {
            initShimmerView();
        }
        // Cancels a stop still waiting to run and any fade in progress, so a quick stop followed
        // by a start leaves the overlay visible.
        mShimmerLayout.removeCallbacks(mStopShimmerRunnable);
        mShimmerLayout.clearAnimation();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is the status bar height plus 110dp in header style and zero otherwise;
        // it is applied only when the overlay is not already attached and is added below.
        layoutParams.setMargins(0, isShimmerHeader ? SystemBarDecorator.getStatusBarHeight(getContext()) + DisplayUtil.dip2px(110) : 0, 0, 0);
        if(mShimmerLayout.getParent() == null) {
            addView(mShimmerLayout, new LayoutParams(layoutParams));
        }
        // Setting VISIBLE also starts the overlay's shimmer animations.
        mShimmerLayout.setVisibility(VISIBLE);

        shimmerLastTime = System.currentTimeMillis();
    }

    /**
     * Ignored unless shimmering; the flag is cleared at once, but the fade starts later.
     */
    public void stopShimmering(){
        if(!isShimmer){
            return;
        }
        isShimmer = false;
        // Remaining minimum show time. With the default 2000 ms and 500 ms already shown, countime
        // is 1500 and the fade starts after 1600 ms. After 3000 ms shown, it is clamped to 0 and
        // the fade starts after 100 ms.
        long countime = shimmerMinTime - (System.currentTimeMillis() - shimmerLastTime);
        if(countime < 0){
            countime = 0;
        }

        if(mShimmerLayout != null) {
            mStopShimmerRunnable = new Runnable() {
                @Override
                public void run() {
                    // When the fade ends, the overlay is hidden and removed unless shimmering has
                    // restarted in the meantime.
                    mShimmerLayout.startAnimation(alphaAnimation);
                }
            };
            mShimmerLayout.postDelayed(mStopShimmerRunnable, 100 + countime);
        }
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Ends the pull-refresh spinner started in the refresh listener and shows the list.
     */
    public void completeRefresh(){
        conversationRecycleView.setVisibility(VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }
    public void completeLoadMore(){
        conversationRecycleView.setVisibility(VISIBLE);
        swipeRefreshLayout.setLoadMore(false);

    }

    /**
     * Header visibility is set only when the overlay is first created; the margin is read on each
     * shimmering call but applied only when the overlay is added.
     */
    public void setShimmerStyle(boolean head){
        this.isShimmerHeader = head;
    }

    public void enableLoadMore(boolean enable){
        swipeRefreshLayout.enableLoadMore(enable);
    }

    /**
     * Minimum time in ms from shimmering to the start of the fade; values at or below zero leave
     * only the fixed 100 ms delay.
     */
    public void setShimmerMinShowTime(long time){
        this.shimmerMinTime = time;
    }

    /**
     * 消息列表事件监听器
     */
    public interface CategoryListener {
        /**
         * Receives every event this widget emits; the event names are the strings used in
         * initView's listeners.
         */
        void onEvent(BubbleEvent<?> event);

    }

}
