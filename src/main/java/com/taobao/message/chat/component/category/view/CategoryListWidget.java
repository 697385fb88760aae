/*
 * Hosts a pull-to-refresh container around a vertical recycler list and turns its gestures into
 * BubbleEvents for a single CategoryListener: pull and push distances, refresh, load-more, item
 * clicks and long clicks. Callers attach the adapter, then call completeRefresh or
 * completeLoadMore to end the spinners that the refresh callbacks switch on. A shimmer placeholder
 * can be laid over the list: shimmering adds it, and stopShimmering keeps it up for at least
 * shimmerMinTime from its start before fading it out and removing it. Events are dropped while no
 * listener is set.
 */
package com.taobao.message.chat.component.category.view;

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

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.monitor.procedure.ViewToken;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.uikit.extend.component.refresh.TBLoadMoreFooter;
import com.taobao.uikit.extend.component.refresh.TBOldRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;
import com.taobao.uikit.feature.features.internal.pullrefresh.RefreshHeadView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class CategoryListWidget extends FrameLayout {
    public static final String TAG = "BaseListWidget";

    //swipe refresh layout容器
    private TBSwipeRefreshLayout swipeRefreshLayout;
    //消息列表TRecyclerView
    protected TRecyclerView conversationRecycleView;
    //消息列表空view
    protected View mEmptyView;

    //消息列表事件监听
    private CategoryListener mListEventListener;
    //消息列表线性layout
    protected LinearLayoutManager layoutManager;
    /**
     * Set by the adapter-taking setDataAdapter; the no-argument overload re-attaches it.
     */
    protected RecyclerView.Adapter listAdapter;

    //原先的适配器
    private RecyclerView.Adapter mRawAdapter;

    private ShimmerLoadingLayout mShimmerLayout;

    /**
     * True between shimmering and stopShimmering. Both methods return early when called twice in a
     * row, and the fade-out end handler checks this flag so that a restarted shimmer is left in
     * place.
     */
    private boolean isShimmer = false;
    private boolean isShimmerHeader = true;
    /**
     * Time the shimmer last started, in ms; stopShimmering measures the time already shown from
     * here.
     */
    private long shimmerLastTime = 0;
    /**
     * Minimum time the shimmer stays shown, in ms; it can be changed through
     * setShimmerMinShowTime.
     */
    private long shimmerMinTime = 2000;
    private AlphaAnimation alphaAnimation;
    /**
     * Holds the pending delayed fade started by stopShimmering; shimmering cancels it so that a
     * quick restart is not faded away.
     */
    private Runnable mStopShimmerRunnable;


    public CategoryListWidget(Context context) {
        super(context);
        initView();
    }

    public CategoryListWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    /**
     * Built lazily on the first shimmering call, so header visibility comes from isShimmerHeader
     * at that moment; later setShimmerStyle calls only change the top margin.
     */
    private void initShimmerView(){
        mShimmerLayout = new ShimmerLoadingLayout(getContext());
        mShimmerLayout.setClickable(true);
        mShimmerLayout.setHeaderVisible(isShimmerHeader);
        try {
            mShimmerLayout.setTag(ViewToken.APM_VIEW_TOKEN, "invalid_view");
        } catch (Throwable error){
            MessageLog.e(TAG, error.toString());
        }
        // The demote tag is set only when a stable-probe provider is registered in the global
        // container.
        IStableProbeProvider stableProbeProvider = GlobalContainer.getInstance().get(IStableProbeProvider.class);
        if(stableProbeProvider != null){
            mShimmerLayout.setTag(stableProbeProvider.getDemoteViewTag(), "CategoryListWidget , shimmer_loading");
        }
        // Fades the shimmer from opaque to transparent over 500 ms; when the fade ends the shimmer
        // is hidden and removed, unless shimmering has started again.
        alphaAnimation = new AlphaAnimation(1.0f,0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A hardware layer is used only while the fade runs and is released when it ends.
                mShimmerLayout.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShimmerLayout.setLayerType(View.LAYER_TYPE_NONE,null);
                if(isShimmer){
                    return;
                }
                mShimmerLayout.setVisibility(View.GONE);
                removeView(mShimmerLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void addFooterView(View view) {
        conversationRecycleView.addFooterView(view);
    }

    public void addHeaderView(View headerView) {
        conversationRecycleView.addHeaderView(headerView);
    }

    /**
     * Makes the list visible, then clears the load-more state that onLoadMore turned on.
     */
    public void completeLoadMore() {
        conversationRecycleView.setVisibility(VISIBLE);
        swipeRefreshLayout.setLoadMore(false);
    }

    public void completeRefresh() {
        conversationRecycleView.setVisibility(VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void enableLoadMore(boolean b) {
        swipeRefreshLayout.enableLoadMore(b);
    }

    public TRecyclerView getConversationRecycleView() {
        return conversationRecycleView;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public TBSwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }


    protected void initView() {
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflated without a parent, then added with explicit match-width, wrap-height params;
        // removeAllViews first leaves this root as the only child.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.msg_widget_base_list, null);
        removeAllViews();
        addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout = (TBSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        //给swipeRefreshLayout添加音效
        swipeRefreshLayout.setSoundEffectsEnabled(true);

        // The header is transparent with a white tip and spinner; setForegroundColor later
        // recolors those same two parts.
        final TBOldRefreshHeader refreshHeader = new TBOldRefreshHeader(getContext());
        refreshHeader.setBackgroundColor(Color.TRANSPARENT);
        refreshHeader.setRefreshTipColor(Color.WHITE);
        ((RefreshHeadView)refreshHeader.getRefreshView()).setRefreshViewColor(Color.WHITE);
        swipeRefreshLayout.setHeaderView(refreshHeader);
        swipeRefreshLayout.enablePullRefresh(true);
        swipeRefreshLayout.setDragRate(0.3f);
        swipeRefreshLayout.setOnPullRefreshListener(new TBSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {
                if (mListEventListener != null) {
                    // The distance travels both as the event payload and under the key distance in
                    // the data map.
                    BubbleEvent listEvent = new BubbleEvent<>("event.message.category.refresh.pull.distance", distance);
                    Map map = new HashMap(1);
                    map.put("distance",distance);
                    listEvent.data = map;
                    mListEventListener.onEvent(listEvent);
                }
            }

            @Override
            public void onRefreshStateChanged(TBRefreshHeader.RefreshState oldState, TBRefreshHeader.RefreshState newState) {
            }

            @Override
            public void onRefresh() {
                // The spinner stays on until completeRefresh is called. The list is shown and the
                // refresh event sent only when a listener is set.
                swipeRefreshLayout.setRefreshing(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(VISIBLE);
                    BubbleEvent listEvent = new BubbleEvent<>("event.message.category.refresh");
                    mListEventListener.onEvent(listEvent);
                }

            }
        });
        swipeRefreshLayout.setOnPushLoadMoreListener(new TBSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Mirrors onRefresh: the load-more state stays on until completeLoadMore is
                // called.
                swipeRefreshLayout.setLoadMore(true);
                if (mListEventListener != null) {
                    conversationRecycleView.setVisibility(VISIBLE);
                    BubbleEvent listEvent = new BubbleEvent<>("event.message.category.loadmore");
                    mListEventListener.onEvent(listEvent);
                }
            }

            @Override
            public void onPushDistance(int distance) {
                if (mListEventListener != null) {
                    BubbleEvent listEvent = new BubbleEvent<>("event.message.category.refresh.push.distance", distance);
                    Map map = new HashMap(1);
                    map.put("distance",distance);
                    listEvent.data = map;
                    mListEventListener.onEvent(listEvent);
                }
            }

            @Override
            public void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState oldState, TBLoadMoreFooter.LoadMoreState newState) {
            }
        });

        conversationRecycleView = (TRecyclerView) findViewById(R.id.conversation_main_list);
        // No off-screen view cache is kept, so a row scrolled back into view is rebound, which
        // makes the adapter send its expose event again.
        conversationRecycleView.setItemViewCacheSize(0);
        layoutManager = new WrapContentLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);

        conversationRecycleView.setLayoutManager(layoutManager);
        ConversationHeadOptimizationHelper.getInstance().setupConversationTRecyclerView(conversationRecycleView);

        conversationRecycleView.setOnItemClickListener((parent,item,position,id)->{
            if(Env.isDebug()){
                MessageLog.d(TAG,"onItemLongClick adjPosition="+position);
            }
            if (mListEventListener != null) {
                // The payload is whatever the row view holds under the msgcenter_router_content
                // tag; the position goes into both intArg0 and the data map.
                BubbleEvent listEvent = new BubbleEvent<>("event.message.category.item.click",item.getTag(R.id.msgcenter_router_content));
                listEvent.intArg0 = position;
                Map map = new HashMap(1);
                map.put("position",position);
                listEvent.data = map;
                mListEventListener.onEvent(listEvent);
            }
        });

        conversationRecycleView.setOnItemLongClickListener((parent,item,position,id)->{
            if(Env.isDebug()){
                MessageLog.d(TAG,"onItemLongClick adjPosition="+position);
            }
            if(mListEventListener != null){
                BubbleEvent listEvent = new BubbleEvent<>("event.message.category.item.long",item.getTag(R.id.msgcenter_router_content));
                listEvent.intArg0 = position;
                Map map = new HashMap(1);
                map.put("position",position);
                listEvent.data = map;
                mListEventListener.onEvent(listEvent);
            }
            // Always reports the long press as handled, even when no listener is set.
            return true;
        });

        conversationRecycleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    // 防止列表滑动的时候触发点击事件
                    if(conversationRecycleView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING){
                        // Consuming this down keeps it from reaching the list. Every other action,
                        // and any down while the list is idle or settling, passes through.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Replaces the attached adapter and remembers it for the no-argument overload.
     */
    public void setDataAdapter(RecyclerView.Adapter adapter) {
        listAdapter = adapter;
        conversationRecycleView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public void setEventListener(CategoryListener listener) {
        mListEventListener = listener;
    }

    /**
     * Recolors whichever header is currently installed; its refresh view must be a RefreshHeadView
     * for the cast to hold.
     */
    public void setForegroundColor(int color) {
        swipeRefreshLayout.getRefresHeader().setRefreshTipColor(color);
        ((RefreshHeadView)swipeRefreshLayout.getRefresHeader().getRefreshView()).setRefreshViewColor(color);
    }

    public void setRefreshEnable(boolean flag){
        swipeRefreshLayout.enablePullRefresh(flag);
    }

    public void setShimmerMinShowTime(long time){
        shimmerMinTime = time;
    }

    public void setShimmerStyle(boolean flags){
        isShimmerHeader = flags;
    }

    /**
     * Cancels a pending fade and any running animation, so a restart during the stop delay keeps
     * the shimmer visible.
     */
    public void shimmering(){
        if(isShimmer){
            return;
        }
        isShimmer = true;
        if(mShimmerLayout == null){
            initShimmerView();
        }
        mShimmerLayout.removeCallbacks(mStopShimmerRunnable);
        mShimmerLayout.clearAnimation();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int top = 0;
        // With the header style, the overlay starts below the status bar plus a fixed 95.5 dp;
        // otherwise it covers the widget from the top.
        if(isShimmerHeader){
            top = SystemBarDecorator.getStatusBarHeight(getContext()) + DisplayUtil.dip2px(95.5f);
        }
        params.setMargins(0,top,0,0);
        // Layout params, and so the margin, are applied only when the view is attached; if it is
        // still attached from an earlier run, it keeps its old params.
        if(mShimmerLayout.getParent() == null){
            this.addView(mShimmerLayout,new LayoutParams(params));
        }
        mShimmerLayout.setVisibility(VISIBLE);
        shimmerLastTime = System.currentTimeMillis();
    }

    public void stopShimmering(){
        if(!isShimmer){
            return;
        }
        isShimmer = false;
        // Example with the default 2000 ms minimum: stopping 500 ms after start gives a delay of
        // 1500, so the fade begins about 1600 ms later and lasts 500 ms. Stopping after 2500 ms
        // gives a delay of 0, and the fade starts after 100 ms.
        long spaceTime = System.currentTimeMillis() - shimmerLastTime;
        long delay = 0;
        if(spaceTime < shimmerMinTime){
             delay = shimmerMinTime - spaceTime;
        }
        // 关闭加载动画
        if(mShimmerLayout != null){
            long finalDelay = delay;
            mStopShimmerRunnable = new Runnable() {
                @Override
                public void run() {
                    mShimmerLayout.startAnimation(alphaAnimation);
                }
            };
            // The extra 100 ms is added to every delay, including zero.
            mShimmerLayout.postDelayed(mStopShimmerRunnable, finalDelay +100);
        }
    }

    /**
     * Does nothing when no adapter was set; otherwise it re-attaches that adapter and records it
     * in mRawAdapter.
     */
    protected void setDataAdapter() {
        if(listAdapter!=null){
            conversationRecycleView.setAdapter(listAdapter);
            mRawAdapter = listAdapter;
        }
    }

    /**
     * Single receiver for every event built in this widget, set through setEventListener; setting
     * null silences them.
     */
    public interface CategoryListener {
        void onEvent(BubbleEvent<?> messageEvent);
    }

}
