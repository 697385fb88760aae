/*
 * Renders the category header and turns changes to the shared "categoryhead" list into adapter
 * notifications. createView builds the header view and attaches a HeadListAdapter tied to the
 * component group, and render adds dividers when the state asks for them. List changes are moved
 * to the main looper, filtered by key and passed to onListChanged, which maps each change type to
 * a RecyclerView notification.
 */
package com.taobao.message.ui.category.view.head;

import com.taobao.message.container.common.component.RuntimeContext;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.utils.QuickHandlerScheduler;

import io.reactivex.disposables.CompositeDisposable;

public class ViewCategoryHead extends BaseReactView<ContractCategoryHead.State> {
    private final static String TAG = "ViewCategoryHead";

    private final ComponentCategoryHead mComponentGroup;

    private HeadListAdapter mListAdapter;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private MsgCenterCategoryHeaderView mView;

    private OpenContext mOpenContext;

    /**
     * Runs on the main looper, so adapter notifications happen on the UI thread whatever thread
     * emits the list change.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));

    public ViewCategoryHead(ComponentCategoryHead componentCategoryHead) {
        this.mComponentGroup = componentCategoryHead;
    }

    @Override protected View createView(@NonNull RuntimeContext openContext, @NonNull ViewGroup parent) {
        this.mOpenContext = openContext;
        mView = new MsgCenterCategoryHeaderView(mOpenContext.getContext());
        // The adapter is created only once; a later createView sets the same adapter on its new
        // header view.
        if (mListAdapter == null) {
            mListAdapter = new HeadListAdapter(mOpenContext, mComponentGroup);
        }
        mView.setDataAdapter(mListAdapter);

        return mView;
    }

    @Override protected void render(View view, @NonNull ContractCategoryHead.State state) {
        // Acts only when isShowDivider is set; each such render calls setDivider on the current
        // header view.
        if (state.isShowDivider) {
            mView.setDivider();
        }
    }


    @NonNull @Override protected BaseReactView.ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge() {
        // Changes under any other key are dropped; for this key, the ListChangedEvent stored in
        // the event's map is forwarded.
        return (observable) -> observable.observeOn(mMainScheduler).filter((event) -> "categoryhead".equals(event.getKey())).map((event) -> event.getMap().get(event.getKey())).subscribe((event) -> onListChanged(event));
    }

    final void onListChanged(ListChangedEvent<ItemViewObject> event) {
        switch (event.getType()) {
            // Type 0 reports count rows inserted starting at from, for example from 2 and count 3
            // means rows 2 to 4.
            case 0:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemRangeInserted(event.getFrom(), event.getCount());
                }
                break;
            case 1:
                if (mListAdapter != null) {
                    mListAdapter.notifyItemMoved(event.getFrom(), event.getTo());
                }
                break;
            case 2:
                if (mListAdapter != null) {
                    // Notifying while the RecyclerView computes a layout can throw, so that path
                    // is guarded: on failure it logs, counts the event and retries in a post to
                    // the view, unless the open context's context reports isFinishing by then.
                    if(!mView.getRecyclerView().isComputingLayout()) {
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        try {
                            mListAdapter.notifyDataSetChanged();
                        } catch (Throwable throwable) {
                            MessageLog.e(TAG, throwable.toString());
                            MsgMonitor.commitCount("MessagePlatform","categoryheadCrash",1);
                            mView.getRecyclerView().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(!mOpenContext.getContext().isFinishing()) {
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                    }
                }
                break;
            case 3:
                if (mListAdapter != null) {
                    // Type 3 reports count rows removed starting at from.
                    mListAdapter.notifyItemRangeRemoved(event.getFrom(), event.getCount());
                }
                break;
            case 4:
                if (mListAdapter != null) {
                    // Type 4 hands the adapter the event's whole list and redraws every row.
                    mListAdapter.setData(event.getList());
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, disposes the subscriptions held by this view's own disposable
        // set.
        mDisposables.dispose();
    }
}
