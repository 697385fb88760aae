/*
 * Pauses and resumes the conversation icons as the list scrolls, so that icons are not loaded
 * during a fast fling but are loaded once the scroll slows, stops, or is caught by a new drag.
 * setHost grabs the RecyclerView's internal cached view holders by reflection and sets the
 * slow-scroll threshold. wrapAdapter installs the scroll listener and wraps the adapter in
 * SmoothAdapter, which pauses or resumes each icon as it is bound. The pause and resume helpers
 * act only when ConversationHeadOptimizationHelper reports smooth mode. In the other mode, a head
 * preloader listener is added instead. The isCloseToStop flag is shared by the scroll listener and
 * the bind step.
 */
package com.taobao.message.ui.category.optimization;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.view.CategoryListAdapter;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.category.view.conversation.ConversationViewHolder;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.lang.reflect.Field;
import java.util.List;

import message.taobao.com.message_ui.R;

/**
 * <p>
 * This feature pauses the conversation icons while the RecyclerView is scrolling fast,
 * and resumes them when the scrolling slows down or stops.
 */
public class ConversationSmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> implements RecyclerAdapterCallback {
    private final static String TAG = "ConversationSmoothRecyc";
    /**
     * Host cast to the TRecyclerView type, kept so the preload listener can be given it; the cast
     * assumes the host is always a TRecyclerView.
     */
    private TRecyclerView tRecyclerView;
    @Override
    public void constructor(Context context, AttributeSet attributeSet, int i) {

    }

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        tRecyclerView = (TRecyclerView)host;
        // Reads the cached holders here, when the host is first known, so that resumeRecycleView
        // can reach holders that are off screen.
        hackGetCacheViews(host);
        // Replaces the default of 40 with three times the platform overfling distance; for
        // example, an overfling distance of 12 px gives a threshold of 36 px per scroll step.
        stopScrollSnap = ViewConfiguration.get(Env.getApplication()).getScaledOverflingDistance() * 3;
    }

    private void hackGetCacheViews(RecyclerView host){
        try{
            // Goes through two private fields, RecyclerView.mRecycler and then
            // Recycler.mCachedViews. The list object itself is stored, not a copy. If either
            // lookup fails, the error is only logged and mCachedViews stays null, and the cache
            // loop in resumeRecycleView is skipped.
            Field field = RecyclerView.class.getDeclaredField("mRecycler");
            field.setAccessible(true);
            RecyclerView.Recycler obtain = (RecyclerView.Recycler) field.get(host);
            Field field2 = RecyclerView.Recycler.class.getDeclaredField("mCachedViews");
            field2.setAccessible(true);
            mCachedViews = (List<RecyclerView.ViewHolder>) field2.get(obtain);
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable);
        }
    }

    private List<RecyclerView.ViewHolder> mCachedViews;
    /**
     * how many preload view holders
     */
    private int maxPreloadCount = 20;

    @Override
    public RecyclerView.Adapter wrapAdapter(RecyclerView.Adapter adapter) {


        // Only a CategoryListAdapter gets the scroll listener and the preloader, because the
        // preload provider reads its data list.
        if (adapter instanceof CategoryListAdapter) {

            final CategoryListAdapter categoryListAdapter = (CategoryListAdapter) adapter;
            if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
                ConversationHeadPreloader preloadingHandler = new ConversationHeadPreloader(maxPreloadCount, new ConversationHeadPreloader.PreloadModelProvider() {

                    @NonNull
                    @Override
                    public ItemViewObject getPreloadItems(int position) {
                        // Out-of-range positions, including a negative one or one at the data
                        // size, yield no item.
                        if (position < 0 || position >= categoryListAdapter.getData().size()) {
                            return null;
                        }
                        ItemViewObject item = categoryListAdapter.getData().get(position);
                        return item;

                    }


                    @Override
                    public boolean isEnd(int position) {
                        // True only at one past the last item; for example, with 15 items,
                        // position 15 is the end.
                        return categoryListAdapter.getData().size() == position;
                    }

                });

                ConversationRecyclerViewPreloadListener listener = new ConversationRecyclerViewPreloadListener(tRecyclerView, preloadingHandler);
                getHost().addOnScrollListener(listener);
            }
               getHost().setOnScrollListener(mInnerScrollListener);

        }
        // Wraps any non-null adapter exactly once; an adapter that is already a SmoothAdapter is
        // returned as is, and null passes through.
        return adapter != null && !(adapter instanceof SmoothAdapter) ? new SmoothAdapter(adapter) : adapter;

    }

    /**
     * Distance between the previous and current scrolling points, the smaller the distance means the less power of sliding
     */
    private int stopScrollSnap = 40;
    /**
     * Set once per fling when the scroll first slows below stopScrollSnap, and cleared again at
     * idle. While it is set, newly bound holders are resumed instead of paused.
     */
    private boolean isCloseToStop = false;

    /**
     * handle RecyclerView scroll, resume the icons when the scrolling slows down or stops
     */
    private RecyclerView.OnScrollListener mInnerScrollListener = new RecyclerView.OnScrollListener() {
        private int mLastScrollState = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires only while settling, and only the first time a step is small. With a threshold
            // of 36, a step of dy=120 keeps icons paused and dy=30 resumes them; any later small
            // steps in the same fling do nothing.
            if (Math.abs(dy) <= stopScrollSnap && !isCloseToStop && getHost().getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                isCloseToStop = true;
                resumeRecycleView(recyclerView);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recycleView, int tmpState) {
            // Resumes when the scroll goes idle, and also when a drag starts right after settling,
            // which means the user caught the fling with a finger.
            if (tmpState == RecyclerView.SCROLL_STATE_IDLE || (RecyclerView.SCROLL_STATE_DRAGGING == tmpState && RecyclerView.SCROLL_STATE_SETTLING == mLastScrollState)) {
                resumeRecycleView(recycleView);
            }
            if (tmpState == RecyclerView.SCROLL_STATE_IDLE) {
                // Resetting only at idle lets the next fling pause icons and trigger the slow-down
                // resume again.
                isCloseToStop = false;
            }
            // Starts at 0, which equals SCROLL_STATE_IDLE, so the first drag does not count as
            // catching a fling.
            mLastScrollState = tmpState;
        }

    };
    /**
     * resume the icons of the cached view holders and of the visible children
     *
     * @param recycleView The RecyclerView which scrolled.
     */
    private void resumeRecycleView(RecyclerView recycleView) {
        if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }
        // Cached holders are detached from the RecyclerView, so they are not among its children.
        // That is why both the cache and the visible children are walked.
        if (mCachedViews != null && !mCachedViews.isEmpty()) {
            for (RecyclerView.ViewHolder holder : mCachedViews) {
                if (holder != null && holder instanceof ConversationViewHolder) {
                    ((ConversationViewHolder) holder).mIconView.resume();
                }
            }
        }
        int count = recycleView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup view = (ViewGroup) recycleView.getChildAt(i);
            // Finds the icon by its view id in each visible child rather than through the holder;
            // children without that view are skipped.
            TUrlImageView localFrameLayout = view.findViewById(R.id.msgcenter_router_icon);
            if (localFrameLayout != null) {
                localFrameLayout.resume();
            }
        }

    }
    /**
     * resume the icon of the specified view holder
     *
     * @param holder Type {@link RecyclerView.ViewHolder}
     */
    private void resumeViewHolder(RecyclerView.ViewHolder holder) {
        if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }
        if(!(holder instanceof ConversationViewHolder)){
            return;
        }
        ((ConversationViewHolder)holder).mIconView.resume();
    }

    /**
     * pause the icon of the specified view holder
     *
     * @param holder Type {@link RecyclerView.ViewHolder}
     */
    private void pauseViewHolder(RecyclerView.ViewHolder holder) {
        if(!ConversationHeadOptimizationHelper.getInstance().isSmooth()) {
            return;
        }
        if(!(holder instanceof ConversationViewHolder)){
            return;
        }
        ((ConversationViewHolder)holder).mIconView.pause();
    }

    /**
     * wraps an adapter and pauses or resumes the icons while binding
     */
    class SmoothAdapter extends RecyclerView.Adapter {

        private RecyclerView.Adapter mDelegateAdapter;

        protected SmoothAdapter(RecyclerView.Adapter adapter) {
            mDelegateAdapter = adapter;
            // Copies the stable-id setting of the wrapped adapter at construction, before any
            // observer can register. The platform rejects this call once observers are registered.
            super.setHasStableIds(adapter.hasStableIds());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mDelegateAdapter.onCreateViewHolder(parent, viewType);
        }

        public RecyclerView.Adapter getDelegateAdapter() {
            return mDelegateAdapter;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Taken as a whole, this pauses only while the list is settling and has not yet slowed
            // down; during a drag, at idle, or after the slow-down point, the holder is resumed.
            if (RecyclerView.SCROLL_STATE_SETTLING == getHost().getScrollState() && (getHost().getScrollState() != RecyclerView.SCROLL_STATE_SETTLING || !isCloseToStop)) {
                pauseViewHolder(holder);
            } else {
                resumeViewHolder(holder);
            }
            // The pause or resume above runs first, so the icon state is already set when the
            // delegate binds the item.
            mDelegateAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegateAdapter.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegateAdapter.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return mDelegateAdapter.getItemCount();
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            mDelegateAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            // Observers register on the wrapped adapter itself, so its notify calls reach the
            // RecyclerView without going through this wrapper.
            mDelegateAdapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            mDelegateAdapter.unregisterAdapterDataObserver(observer);
        }

    }
}
