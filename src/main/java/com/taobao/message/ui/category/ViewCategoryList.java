/*
 * Adapts a category list state to a CategoryListWidget and keeps the widget in step with two
 * property streams. createView must run first: it builds the widget, forwards widget events to
 * dispatch and creates the adapter, and render, both bridges and the shimmer setters all use
 * mView. render applies a whole State for load-more, the empty footer, the shimmer, or a redraw of
 * visible rows on resume. The "refreshing" and "categorylist" streams run on the main looper and
 * end a pull-to-refresh or turn list change events into adapter notifications.
 */
package com.taobao.message.ui.category;

import com.taobao.message.container.common.component.RuntimeContext;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.category.view.CategoryListAdapter;
import com.taobao.message.ui.category.view.CategoryListWidget;
import com.taobao.message.ui.utils.QuickHandlerScheduler;

public class ViewCategoryList extends BaseReactView<ContractCategoryList.State> {

    private static final String TAG = "ViewCategoryList";
    private CategoryListWidget mView;
    private OpenContext mOpenContext;
    private CategoryListAdapter mListAdapter;
    /**
     * Stream callbacks are observed on the main looper, so the widget and adapter are only changed
     * on the UI thread.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));
    private OnLoadEmptyViewListener mOnLoadEmptyViewListener;
    private View mEmptyView;
    /**
     * Last fully applied state: render skips a state equal to it, and resume renders never store
     * into it.
     */
    private ContractCategoryList.State mLastState = null;
    private final BaseComponentGroup mComponentGroup;

    public ViewCategoryList(BaseComponentGroup modelGroup) {
        this.mComponentGroup = modelGroup;
    }

    @Override
    public View createView(@NonNull RuntimeContext openContext, @NonNull ViewGroup viewGroup) {
        mView = new CategoryListWidget(openContext.getContext());
        mView.setEventListener(event -> {
            dispatch(event);
        });
        mOpenContext = openContext;

        // The adapter is built only on the first createView call and kept afterwards.
        if (mListAdapter == null) {
            mListAdapter = new CategoryListAdapter(mOpenContext, mComponentGroup);
            mView.setDataAdapter(mListAdapter);
        }
        return mView;
    }

    @Override
    public void render(View view, @NonNull ContractCategoryList.State state) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "render ");
        }
        // An equal state is not applied again, which avoids needless footer and shimmer changes.
        if (state.equals(mLastState)) {
            return;
        }
        if (state.onResume) {
            if (null != mListAdapter) {
                // On resume only the rows on screen are redrawn, with no data change.
                int first = mView.getLayoutManager().findFirstVisibleItemPosition();
                int last = mView.getLayoutManager().findLastVisibleItemPosition();
                // A negative position means no visible row. For example first 3 and last 7 notify
                // 5 items from position 3.
                if (first >= 0 && last >= first) {
                    mListAdapter.notifyItemRangeChanged(first, last - first + 1);
                }
            }
            return;
        }
        // Turning load-more off also completes any pending load-more first.
        if (state.isFooter) {
            mView.enableLoadMore(true);
        } else {
            mView.completeLoadMore();
            mView.enableLoadMore(false);
        }

        /**
         * 初始化空View
         */
        if (mEmptyView == null && "empty".equals(state.state)) {
            // The listener is consulted only while no empty view exists. If it returns null, it is
            // asked again on the next empty render.
            if (mOnLoadEmptyViewListener != null) {
                mEmptyView = mOnLoadEmptyViewListener.onLoadEmptyView();
            }
        }

        if (mEmptyView != null) {
            if ("empty".equals(state.state)) {
                // Removing before adding keeps the empty view from being added twice on repeated
                // empty renders. It goes in at footer index 0.
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
                mView.getConversationRecycleView().addFooterView(0, mEmptyView);
            } else {
                mView.getConversationRecycleView().removeFooterView(mEmptyView);
            }
        }

        // Any state other than "loading" stops the shimmer.
        if ("loading".equals(state.state)) {
            mView.shimmering();
        } else {
            mView.stopShimmering();
        }

        mLastState = state;
    }

    @Override
    @NonNull
    protected ObservableBridge<MapChangedEvent<String, Object>> getPropertyBridge() {
        // Only a false "refreshing" value ends the refresh animation. True and non-Boolean values
        // are ignored.
        return state -> state.observeOn(mMainScheduler)
                .filter(pair -> "refreshing".equals(((MapChangedEvent)pair).getKey()))
                .map(map -> ((MapChangedEvent)map).getMap().get(((MapChangedEvent)map).getKey()))
                .subscribe(valueObject -> {
                    if (valueObject instanceof Boolean) {
                        if (!((Boolean)valueObject)) {
                            mView.completeRefresh();
                        }
                    }
                });
    }

    @Override
    @NonNull
    protected ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
        // The map value under "categorylist" is cast to ListChangedEvent and handed to
        // onListChanged.
        return state -> state.observeOn(mMainScheduler)
                .filter(pair -> "categorylist".equals(((MapChangedEvent)pair).getKey()))
                .map(map -> (ListChangedEvent) ((MapChangedEvent)map).getMap().get(((MapChangedEvent)map).getKey()))
                .subscribe(listChangedEvent -> {
                    onListChanged(listChangedEvent);
                });

    }

    /**
     * List indexes do not count header views, so each is shifted by the header count. For example
     * from 2 with one header notifies adapter position 3.
     */
    final void onListChanged(ListChangedEvent event) {
        int headerViewsCount = mView.getConversationRecycleView().getHeaderViewsCount();
        switch (event.getType()) {
            case 0:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemRangeInserted(event.getFrom() + headerViewsCount, event.getCount());
                }
                break;
            case 1:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemMoved(event.getFrom() + headerViewsCount, event.getTo() + headerViewsCount);
                }
                break;
            case 2:
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemRangeRemoved(event.getFrom() + headerViewsCount, event.getCount());
                }
                break;
            // Type 4 gives the adapter a new list and then redraws everything. The other types
            // only notify about data the adapter already holds.
            case 4:
                if (mListAdapter != null) {
                    mListAdapter.setData(event.getList());
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty view set here is used as it is, and the load listener is then never called.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public void setOnLoadEmptyViewListener(OnLoadEmptyViewListener onLoadEmptyViewListener) {
        mOnLoadEmptyViewListener = onLoadEmptyViewListener;
    }

    /**
     * 设置加载闪烁Style
     */
    public void setShimmerStyle(boolean shimmerStyle) {
        // Calls the widget directly, so it throws if createView has not run yet.
        mView.setShimmerStyle(shimmerStyle);
    }

    /**
     * 设置加载闪烁最小的显示时间
     */
    public void setMinShimmerTime(long shimmerMinShowTime) {
        mView.setShimmerMinShowTime(shimmerMinShowTime);
    }

    public interface OnLoadEmptyViewListener {
        View onLoadEmptyView();
    }
}
