/*
 * Hosts a titled, summarised grid inside a FrameLayout. Every constructor inflates the layout and
 * wires item click and long-click forwarding. initData must then be given a presenter: it takes
 * the presenter's adapter and list, configures the grid and subscribes to the presenter's
 * observable lists and fields. Each change is turned into adapter notifications or view updates on
 * the main thread. All subscriptions are held in one CompositeDisposable that destory releases. A
 * child-enable flag can make the widget swallow every touch before its children see it.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.content.Context;
import android.databinding.ObservableField;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.container.common.custom.appfrm.Field;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.model.SpacesItemDecoration;
import com.taobao.message.ui.widget.grid.GridOverviewWidgetPresenter;
import com.taobao.message.ui.widget.grid.OverviewListItemDataObject;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class GridOverviewWidget extends FrameLayout implements IEventHandler{
    public static final String TAG = "GridOverviewWidget";
    protected TextView titleView;
    protected TextView summaryView;
    protected TRecyclerView contentRecyclerView;
    protected ObservableExArrayList<OverviewListItemDataObject> contentElements;
    protected GridLayoutManager layoutManager;
    /**
     * Supplied by the presenter in initData. Until then it is null, and clicks before that forward
     * null item data.
     */
    protected RecyclerView.Adapter listAdapter;
    protected GridOverviewWidgetPresenter widgetPresenter;
    private EventListener mListEventListener;
    /**
     * Collects every subscription made in initData. After dispose, RxJava's CompositeDisposable
     * disposes anything added later at once, so initData after destory binds the views but
     * receives no updates.
     */
    private CompositeDisposable subscription = new CompositeDisposable();
    /**
     * When false, onInterceptTouchEvent returns true, so no child receives touch events.
     */
    private boolean isChildEnable = true;

    public GridOverviewWidget(Context context){
        super(context);
        initView();
    }

    public GridOverviewWidget(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public GridOverviewWidget(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }

    public void destory() {
        // The isDisposed check makes repeated calls harmless.
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * A null presenter leaves the widget untouched. A null adapter returns after widgetPresenter
     * and contentElements are already assigned, but before any view setup or subscription.
     */
    public void initData(GridOverviewWidgetPresenter presenter) {
        if (presenter == null) {
            LocalLog.e(TAG, "initData: widget adapter is null");
            return;
        }
        widgetPresenter = presenter;
        contentElements = widgetPresenter.getListData();
        listAdapter = widgetPresenter.getListAdapter();
        if (listAdapter == null) {
            LocalLog.e(TAG, "initData: list adapter is null");
            return;
        }
        titleView.setText(widgetPresenter.getData().overviewTitle);
        // Only the current summary value is shown here; later changes arrive through the
        // overviewSummary subscription below.
        summaryView.setText(widgetPresenter.getData().overviewSummary.get());
        layoutManager = new GridLayoutManager(getContext(),presenter.getData().spanCount);
        contentRecyclerView.setLayoutManager(layoutManager);
        // A negative spacing means no decoration is added, while zero still adds one with zero
        // spacing.
        if (presenter.getData().itemSpaceInPixel >= 0) {
            contentRecyclerView.addItemDecoration(new SpacesItemDecoration(presenter.getData().itemSpaceInPixel, presenter.getData().spanCount, false));
        }
        // Set before setAdapter, because the flag only affects holders created after it is set.
        if (listAdapter instanceof GridOverviewContentListAdapter) {
            ((GridOverviewContentListAdapter)listAdapter).setIsItemRoundRect(widgetPresenter.getData().isItemRoundRect);
        }
        contentRecyclerView.setAdapter(listAdapter);

        subscription.add(RxObservable.transform2(contentElements)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
                ListChangedEvent evt = (ListChangedEvent)o;
                LocalLog.d(TAG, "ListChangedEvent, evt.getType()=", evt.getType());
                // TRecyclerView counts header views in its positions, so list indices are shifted
                // by the header count before notifying.
                int offset = contentRecyclerView.getHeaderViewsCount();
                LocalLog.d(TAG, "ListChangedEvent offset=", offset, " | count=", evt.getCount());
                // Counts operation items too, so the grid stays visible when only operation
                // buttons remain.
                contentRecyclerView.setVisibility(listAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                switch (evt.getType()) {
                    case 0: //add
                        if (listAdapter != null) {
                            // An add rebinds every position from 0 up to the adapter's full count
                            // instead of inserting at the event's index.
                            listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
                        }
                        contentRecyclerView.invalidate();
                        contentRecyclerView.requestLayout();
                        break;
                    case 1://move
                        if (listAdapter != null) {
                            listAdapter.notifyItemMoved(evt.getFrom() + offset,
                                    evt.getTo() + offset);
                        }
                        contentRecyclerView.invalidate();
                        contentRecyclerView.requestLayout();
                        break;
                    case 2: //change
                        if (listAdapter != null) {
                            listAdapter.notifyItemRangeChanged(evt.getFrom() + offset,
                                    evt.getCount());
                        }
                        contentRecyclerView.invalidate();
                        contentRecyclerView.requestLayout();
                        break;
                    case 3: //remove
                        if (listAdapter != null) {
                            listAdapter.notifyItemRangeRemoved(evt.getFrom() + offset, evt.getCount());
                        }
                        contentRecyclerView.invalidate();
                        contentRecyclerView.requestLayout();
                        break;
                }
            }));
        subscription.add(RxObservable.transform2(widgetPresenter.getData().operationItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    ListChangedEvent evt = (ListChangedEvent)o;
                    LocalLog.d(TAG, "ListChangedEvent, evt.getType()=", evt.getType());
                    int offset = contentRecyclerView.getHeaderViewsCount();
                    // Operation items sit after the presenter's listItems, so their indices are
                    // shifted by that list's current size. For example, with no headers and 4 list
                    // items, an operation added at index 1 is announced at adapter position 5.
                    int dataOffset = widgetPresenter.getData().listItems.size();
                    LocalLog.d(TAG, "ListChangedEvent offset=", offset, " | dataOffset=", dataOffset);
                    switch (evt.getType()) {
                        case 0: //add
                            if (listAdapter != null) {
                                listAdapter.notifyItemInserted(evt.getFrom() + offset + dataOffset);
                            }
                            break;
                        case 1://move
                            if (listAdapter != null) {
                                listAdapter.notifyItemMoved(evt.getFrom() + offset + dataOffset,
                                        evt.getTo() + offset + dataOffset);
                            }
                            break;
                        case 2: //change
                            if (listAdapter != null) {
                                listAdapter.notifyItemRangeChanged(evt.getFrom() + offset + dataOffset,
                                        evt.getCount());
                            }
                            break;
                        case 3: //remove
                            if (listAdapter != null) {
                                listAdapter.notifyItemRangeRemoved(evt.getFrom() + offset + dataOffset, evt.getCount());
                            }
                            break;
                    }
                }));
        subscription.add(RxObservable.transform(widgetPresenter.getData().overviewSummary)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( o -> {
                Field field = (Field) o;
                if (summaryView != null) {
                    // The event wraps the observable field itself, so the current string is read
                    // from it rather than from the event.
                    summaryView.setText(((ObservableField<String>)field.getField()).get());
                }
            }));
        // True asks the presenter to add operation button 1 with its label; false asks it to
        // remove button 1.
        subscription.add(RxObservable.transform(widgetPresenter.getData().plusButtonVisible)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( o -> {
                    Field field = (Field)o;
                    if (((ObservableField<Boolean>)field.getField()).get()) {
                        widgetPresenter.addOperationButton(1, "添加");
                    } else {
                        widgetPresenter.removeOperationButton(1);
                    }
                }));
        // Same pattern as the plus flag, using operation button 2 and its own label.
        subscription.add(RxObservable.transform(widgetPresenter.getData().minusButtonVisible)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( o -> {
                    Field field = (Field)o;
                    if (((ObservableField<Boolean>)field.getField()).get()) {
                        widgetPresenter.addOperationButton(2, "删除");
                    } else {
                        widgetPresenter.removeOperationButton(2);
                    }
                }));
    }

    protected void initView() {
        // Inflated without a parent, so layout params are supplied when adding it. removeAllViews
        // keeps a single content view if initView runs again.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.msg_widget_grid_overview,null);
        this.removeAllViews();
        this.addView(contentView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView)findViewById(R.id.overview_title);
        summaryView = (TextView)findViewById(R.id.overview_summary);
        contentRecyclerView = (TRecyclerView) findViewById(R.id.overview_content_list);
        // With no item animator and a view cache size of 0, off-screen holders go straight to the
        // recycled pool and are rebound when they return.
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setItemViewCacheSize(0);
        contentRecyclerView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                if (mListEventListener != null) {
                    // Click events are type "1"; long-click events below are type "2". The payload
                    // is the item at the reported position, or null if the adapter is not a
                    // GridOverviewContentListAdapter. The clicked view travels in arg1.
                    Event evt = Event.obtain("", "1",
                            listAdapter instanceof GridOverviewContentListAdapter ?
                            ((GridOverviewContentListAdapter)listAdapter).getDataAt(position) : null);
                    evt.arg1 = view;
                    mListEventListener.onEvent(evt);
                }
            }
        });

        contentRecyclerView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView parent, View view, int position, long id) {
                LocalLog.d(TAG, "onItemLongClick adjPosition=", position);
                if (mListEventListener != null) {
                    Event evt = Event.obtain("", "2",
                            listAdapter instanceof GridOverviewContentListAdapter ?
                            ((GridOverviewContentListAdapter)listAdapter).getDataAt(position) : null);
                    evt.arg1 = view;
                    mListEventListener.onEvent(evt);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isChildEnable ? super.onInterceptTouchEvent(ev) : true;
    }

    public void setChildEnable(boolean enable) {
        isChildEnable = enable;
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        mListEventListener = eventListener;
    }
}
