/*
 * Acts as the Android view layer for a category list. createView builds a CategoryListWidget and
 * attaches an adapter, and it must run before any method that uses mView, because mView is only
 * assigned there. Two property streams are moved onto the main looper. List changes under
 * "categorylist" become adapter notifications offset by the header count, and a "refreshing" value
 * of false ends the pull-to-refresh. render applies load-more, the empty footer and shimmer from
 * each State, and it skips any state equal to the last one applied.
 */
package com.taobao.message.chat.component.category;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.view.CategoryListAdapter;
import com.taobao.message.chat.component.category.view.CategoryListWidget;
import com.taobao.message.chat.util.QuickHandlerScheduler;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;

public class ViewCategoryList extends BaseReactView<ContractCategoryList.State>{

    private static final String TAG = "ViewCategoryList";

    /**
     * Both bridges call observeOn with this scheduler, so adapter and widget updates run on the
     * main thread.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));

    private CategoryListWidget mView;

    private View mEmptyView;

    /**
     * render records the state here only after a full pass; the onResume branch returns without
     * updating it.
     */
    private  ContractCategoryList.State  mLastState = null;

    private OpenContext mOpenContext;

    private final BaseComponentGroup mComponentGroup;

    private CategoryListAdapter mListAdapter;

    public ViewCategoryList(BaseComponentGroup componentGroup){
        this.mComponentGroup = componentGroup;
    }

    /**
     * An adapter passed in here is kept as it is; createView builds the default adapter only when
     * this one is null.
     */
    public ViewCategoryList(BaseComponentGroup componentGroup, CategoryListAdapter adapter){
        this.mComponentGroup = componentGroup;
        this.mListAdapter = adapter;
    }

    /**
     * Event positions are data indexes, so the header count is added to turn them into adapter
     * positions. For example, with 2 headers, an insert with from 3 and count 4 notifies positions
     * 5 to 8. The update bubble is sent after the switch for every event, even when the adapter is
     * null or the type matches no case.
     */
    final void onListChanged(ListChangedEvent changedEvent){
        int headerCount = mView.getConversationRecycleView().getHeaderViewsCount();
        switch (changedEvent.getType()) {
            case 0:
                if(mListAdapter != null)
                    mListAdapter.notifyItemRangeInserted(headerCount + changedEvent.getFrom(), changedEvent.getCount());
                break;
            case 3:
                if(mListAdapter != null)
                    mListAdapter.notifyItemRangeRemoved(headerCount + changedEvent.getFrom(), changedEvent.getCount());
                break;
            case 1:
                if(mListAdapter != null)
                    mListAdapter.notifyItemMoved(headerCount+changedEvent.getFrom(), headerCount+changedEvent.getTo());
                break;
            case 2:
                if(mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();
                break;
            case 4:
                if(mListAdapter != null) {
                    // Type 4 replaces the whole data list before the full refresh.
                    mListAdapter.setData(changedEvent.getList());
                    mListAdapter.notifyDataSetChanged();
                }
                break;
        }

        BubbleEvent bubbleEvent = new BubbleEvent("event.message.category.update", changedEvent);
        // Holds the item count read after the notification above, so listeners see the updated
        // size.
        bubbleEvent.intArg0 = mView.getConversationRecycleView().getItemCount();
        dispatch(bubbleEvent);

    }

    public void addFooterView(View footView){
        mView.addFooterView(footView);
    }
    public void addHeaderView(View headerView){
        mView.addHeaderView(headerView);
    }

    @Override
    public View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup parent) {
        mView = new CategoryListWidget(runtimeContext.getContext());
        // Events from the widget are reposted onto this view's event bus.
        mView.setEventListener(message -> ViewCategoryList.this.getEventBus().post(message));
        mOpenContext = runtimeContext;
        // The listener removes itself on the first layout pass, so onReady is dispatched only
        // once.
        mView.getConversationRecycleView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
                // deprecated removeGlobalOnLayoutListener.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mView.getConversationRecycleView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mView.getConversationRecycleView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                dispatch(new BubbleEvent("event.message.category.onReady"));
            }
        });
        // 接入者没有创建adapter的情况下，使用默认的adapter。
        if(mListAdapter == null){
            mListAdapter = new CategoryListAdapter(mOpenContext, mComponentGroup);
        }
        mView.setDataAdapter(mListAdapter);
        return mView;
    }

    /**
     * Returns only fully visible positions, and (-1, -1) when there is no layout manager.
     * LinearLayoutManager also gives -1 when no item is completely visible.
     */
    public Pair<Integer, Integer> findFirstAndLastVisibleItemPosition(){
        LinearLayoutManager linearLayoutManager = mView.getLayoutManager();
        if(linearLayoutManager == null){
            return Pair.create(-1, -1);
        }
        return Pair.create(linearLayoutManager.findFirstCompletelyVisibleItemPosition(), linearLayoutManager.findLastCompletelyVisibleItemPosition());
    }

    public View findViewByPosition(int position){
        if(mView.getLayoutManager() == null) return null;
        return mView.getLayoutManager().findViewByPosition(position);
    }

    public int getFooterViewsCount(){
        return mView.getConversationRecycleView().getFooterViewsCount();
    }

    public int getHeaderViewsCount(){
        return mView.getConversationRecycleView().getHeaderViewsCount();
    }

    @NonNull
    @Override
    protected ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
        // The map value is cast to ListChangedEvent; a value of any other type under this key
        // would fail the cast inside the subscriber.
        return observable -> observable
            .observeOn(mMainScheduler)
            .filter(mapChangedEvent -> "categorylist".equals(mapChangedEvent.getKey()))
            .map(mapChangedEvent -> mapChangedEvent.getMap().get(mapChangedEvent.getKey()))
            .subscribe(listChangedEventObject -> ViewCategoryList.this.onListChanged((ListChangedEvent) listChangedEventObject));
    }

    @NonNull
    @Override
    protected ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
        return observable -> observable
                .observeOn(mMainScheduler)
                .filter(mapChangedEvent -> "refreshing".equals(mapChangedEvent.getKey()))
                .map(mapChangedEvent -> mapChangedEvent.getMap().get(mapChangedEvent.getKey()))
                .subscribe(refresh ->{
                    // Only an explicit false completes the refresh; true, null or non-Boolean
                    // values are ignored.
                    if(refresh instanceof Boolean && !(Boolean)refresh){
                        mView.completeRefresh();
                    }
                });
    }

    public void refresh() {
        if(mListAdapter != null)
            mListAdapter.notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    @Override
    public void render(View root, @NonNull ContractCategoryList.State state) {
        if(MessageLog.isDebug()){
            MessageLog.d(TAG, "render ");
        }
        if(state.equals(mLastState)){
            return;
        }
        // On resume only the visible rows are rebound, as a range of last - first + 1 items. For
        // example, first 2 and last 6 rebind 5 items starting at 2. When nothing is laid out,
        // first is -1 and the guard skips the rebind. Load-more, empty and shimmer handling are
        // not touched on this path.
        if(state.onResume){
            if(mListAdapter != null) {
                int first = mView.getLayoutManager().findFirstVisibleItemPosition();
                int last = mView.getLayoutManager().findLastVisibleItemPosition();
                if(first >= 0 && last >= first)
                    mListAdapter.notifyItemRangeChanged(first, last - first + 1);
            }
            return;
        }
        if(state.isFooter) {
            mView.enableLoadMore(true);
        } else {
            // Any load in progress is finished before load-more is disabled, so the footer spinner
            // does not stay visible.
            mView.completeLoadMore();
            mView.enableLoadMore(false);
        }
        // The listener is asked for an empty view at most until one is obtained. After that,
        // mEmptyView is reused for every later empty state.
        if(mEmptyView == null && "empty".equals(state.state) && mOnLoadEmptyViewListener != null){
            mEmptyView = mOnLoadEmptyViewListener.onLoadEmptyView();
        }
        if(mEmptyView != null ){
            if("empty".equals(state.state)){
                // remove first so the empty view is only added once
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
                // Index 0 places the empty view ahead of any other footers.
                mView.getConversationRecycleView().addFooterView(0,mEmptyView);
            }
            else {
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
            }
        }
        // Shimmer runs only for the "loading" state and is stopped for every other state,
        // including null.
        if("loading".equals(state.state)){
            mView.shimmering();
        }else{
            mView.stopShimmering();
        }
        mLastState = state;
    }

    /**
     * Calls the widget directly, so it needs createView to have run first.
     */
    public void setMinShimmerTime(long time) {
        mView.setShimmerMinShowTime(time);
    }

    private OnLoadEmptyViewListener mOnLoadEmptyViewListener;
    /**
     * Supplies the empty view on demand the first time an "empty" state renders without one set.
     */
    public interface OnLoadEmptyViewListener{
        public View onLoadEmptyView();
    }

    public void setOnLoadEmptyViewListener(OnLoadEmptyViewListener onLoadEmptyViewListener) {
        mOnLoadEmptyViewListener = onLoadEmptyViewListener;
    }

    /**
     * Forwarded to the widget, so it also needs createView to have run first.
     */
    public void setShimmerStyle(boolean isContactSession) {
        mView.setShimmerStyle(isContactSession);
    }
}
