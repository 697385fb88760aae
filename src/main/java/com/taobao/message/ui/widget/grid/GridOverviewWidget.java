/*
 * Shows a card with a title, a summary line and a grid of items, all taken from a
 * GridOverviewWidgetPresenter given to initData. initData fills the text views once, hands the
 * presenter's adapter to the grid and registers five subscriptions: the visible data items, the
 * operation items, the summary field and the plus and minus visibility flags. Item-list changes
 * become RecyclerView notifications, and flag changes become presenter calls that in turn change
 * the operation and data lists. Taps and long presses are forwarded to the listener set through
 * setEventListener, and destory disposes every subscription.
 */
package com.taobao.message.ui.widget.grid;

import android.content.Context;
import android.databinding.ObservableField;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.container.common.custom.appfrm.Field;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.kit.IEventHandler;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.model.SpacesItemDecoration;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.adapter.GridOverviewContentListAdapter;
import com.taobao.uikit.feature.view.TRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import message.taobao.com.biz_tb_logic.R;

public class GridOverviewWidget extends FrameLayout implements IEventHandler {
	public static final String TAG = "GridOverviewWidget";
	/**
	 * Holds every subscription made in initData; once destory disposes it, RxJava disposes
	 * anything added later at once, so initData after destory gives no live updates.
	 */
	private CompositeDisposable subscription = new CompositeDisposable();

	protected TextView titleView;
	protected TextView summaryView;
	protected TRecyclerView contentRecyclerView;
	protected RecyclerView.Adapter listAdapter;
	protected ObservableExArrayList<OverviewListItemDataObject> contentElements;
	protected GridLayoutManager layoutManager;

    protected GridOverviewWidgetPresenter widgetPresenter;

    /**
     * When false, onInterceptTouchEvent takes every touch, so the grid and its items receive none.
     */
    private boolean isChildEnable = true;

	public GridOverviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public GridOverviewWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridOverviewWidget(Context context) {
		super(context);
		initView();
	}

	protected void initView() {
		// Inflated with a null root, so the layout's own root params are dropped and replaced by
		// the MATCH_PARENT by WRAP_CONTENT params below; removeAllViews keeps a repeated initView
		// from stacking copies.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_widget_grid_overview, null);
		removeAllViews();
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleView = (TextView) findViewById(R.id.overview_title);
		summaryView = (TextView) findViewById(R.id.overview_summary);

		// list view
		contentRecyclerView = (TRecyclerView) findViewById(R.id.overview_content_list);
        contentRecyclerView.setItemAnimator(null);
        contentRecyclerView.setHasFixedSize(true);
        // A cache size of 0 sends views that scroll off straight to the recycled pool, so they are
        // rebound when they come back.
        contentRecyclerView.setItemViewCacheSize(0);

        // The listener field is read at click time, so setEventListener may be called after
        // construction, which is when this runs.
        contentRecyclerView.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(TRecyclerView parent, View itemView, int position, long id) {
                if(mListEventListener != null) {
                    // Click events carry "1" and long-press events "2" as their second argument;
                    // the payload is the adapter's item at the position, or null when the adapter
                    // is not a GridOverviewContentListAdapter, and arg1 holds the tapped view.
                    Event event = Event.obtain("", "1"
                            , listAdapter instanceof GridOverviewContentListAdapter ? ((GridOverviewContentListAdapter)listAdapter).getDataAt(position) : null);
                    event.arg1 = itemView;
                    mListEventListener.onEvent(event);
                }
            }
        });
        contentRecyclerView.setOnItemLongClickListener(new TRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TRecyclerView parent, View itemView, int position, long id) {
                LocalLog.d(TAG, "onItemLongClick adjPosition=",position);
				if(mListEventListener != null) {
					Event event = Event.obtain("", "2"
                            , listAdapter instanceof GridOverviewContentListAdapter ? ((GridOverviewContentListAdapter)listAdapter).getDataAt(position) : null);
					event.arg1 = itemView;
					mListEventListener.onEvent(event);
				}
                // Returning false leaves the long press unconsumed even after the listener has
                // been told.
                return false;
            }
        });
    }
	
	public void setChildEnable(boolean enable){
	    this.isChildEnable = enable;
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture for this widget, so children, the item listeners
        // included, never see it.
        return isChildEnable?super.onInterceptTouchEvent(ev):true;
     }

	/**
	 * Returns early with only a log if the presenter or its adapter is null; in the second case
	 * widgetPresenter and contentElements are already set but no view is filled and nothing is
	 * subscribed. Each full call adds another item decoration and another set of subscriptions.
	 */
	public void initData(GridOverviewWidgetPresenter adapter) {
        if(adapter == null) {
            LocalLog.e(TAG, "initData: widget adapter is null");
            return;
        }

        widgetPresenter = adapter;
        contentElements = adapter.getListData();
		listAdapter = adapter.getListAdapter();
		if(listAdapter == null) {
            LocalLog.e(TAG, "initData: list adapter is null");
            return ;
        }
        titleView.setText(widgetPresenter.getData().overviewTitle);
        // Sets the current summary once; the overviewSummary subscription below keeps it in step
        // afterwards.
        summaryView.setText(widgetPresenter.getData().overviewSummary.get());

        // content list
        layoutManager = new GridLayoutManager(getContext(), adapter.getData().spanCount);
        contentRecyclerView.setLayoutManager(layoutManager);
        // A negative spacing skips the decoration; zero still adds one.
        if(adapter.getData().itemSpaceInPixel >= 0) {
            contentRecyclerView.addItemDecoration(new SpacesItemDecoration(adapter.getData().itemSpaceInPixel, adapter.getData().spanCount, false));
        }
        if(listAdapter instanceof GridOverviewContentListAdapter) {
            ((GridOverviewContentListAdapter)listAdapter).setIsItemRoundRect(widgetPresenter.getData().isItemRoundRect);
        }
        contentRecyclerView.setAdapter(listAdapter);

        // Every list event first shows or hides the grid by the adapter's item count, then shifts
        // positions by the header count so list indexes map to adapter positions. Type 0 refreshes
        // the whole range, type 1 a move, type 2 a changed range and type 3 a removed range; other
        // types only touch visibility.
        subscription.add(RxObservable.transform2(contentElements).a(AndroidSchedulers.a()).e(arg -> {
            ListChangedEvent evt = (ListChangedEvent) arg;
            LocalLog.d(TAG, "ListChangedEvent, evt.getType()=", evt.getType());
            int offset = contentRecyclerView.getHeaderViewsCount();
            LocalLog.d(TAG, "ListChangedEvent offset=", offset, " | count=", evt.getCount());
            contentRecyclerView.setVisibility(listAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            switch (evt.getType()) {
                case 0:
                    if(listAdapter != null) {
                        listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount());
                    }
                    contentRecyclerView.invalidate();
                    contentRecyclerView.requestLayout();
                    break;
                case 1:
                    if(listAdapter != null) {
                        listAdapter.notifyItemMoved(evt.getFrom() + offset, evt.getTo() + offset);
                    }
                    contentRecyclerView.invalidate();
                    contentRecyclerView.requestLayout();
                    break;
                case 2:
                    if(listAdapter != null) {
                        listAdapter.notifyItemRangeChanged(evt.getFrom() + offset, evt.getCount());
                    }
                    contentRecyclerView.invalidate();
                    contentRecyclerView.requestLayout();
                    break;
                case 3:
                    if(listAdapter != null) {
                        listAdapter.notifyItemRangeRemoved(evt.getFrom() + offset, evt.getCount());
                    }
                    contentRecyclerView.invalidate();
                    contentRecyclerView.requestLayout();
                    break;
            }
        }));

        // Operation items sit after the data items in adapter positions, so each index is shifted
        // by the header count plus the current listItems size, e.g. one header and six data items
        // turn operation index 1 into position 8. Unlike the data list, type 0 here notifies a
        // single insertion at the event's from index.
        subscription.add(RxObservable.transform2(widgetPresenter.getData().operationItems).a(AndroidSchedulers.a()).e(arg -> {
            ListChangedEvent evt = (ListChangedEvent) arg;
            LocalLog.d(TAG, "ListChangedEvent, evt.getType()=", evt.getType());
            int offset = contentRecyclerView.getHeaderViewsCount();
            int listSize = widgetPresenter.getData().listItems.size();
            LocalLog.d(TAG, "ListChangedEvent offset=", offset, " | dataOffset=", listSize);
            switch (evt.getType()) {
                case 0:
                    if(listAdapter != null) {
                        listAdapter.notifyItemInserted(evt.getFrom() + offset + listSize);
                    }
                    break;
                case 1:
                    if(listAdapter != null) {
                        listAdapter.notifyItemMoved(evt.getFrom() + offset + listSize, evt.getTo() + offset + listSize);
                    }
                    break;
                case 2:
                    if(listAdapter != null) {
                        listAdapter.notifyItemRangeChanged(evt.getFrom() + offset + listSize, evt.getCount());
                    }
                    break;
                case 3:
                    if(listAdapter != null) {
                        listAdapter.notifyItemRangeRemoved(evt.getFrom() + offset + listSize, evt.getCount());
                    }
                    break;
            }
        }));

        subscription.add(RxObservable.transform(widgetPresenter.getData().overviewSummary).a(AndroidSchedulers.a()).e(arg -> {
            Field field = (Field) arg;
            if(summaryView != null) {
                summaryView.setText((CharSequence) ((ObservableField) field.getField()).get());
            }
        }));

        // Visibility of the plus button is applied by asking the presenter to add or remove
        // operator 1; the presenter then resets operationItems and re-cuts the data list, which
        // the two list subscriptions above turn into grid updates.
        subscription.add(RxObservable.transform(widgetPresenter.getData().plusButtonVisible).a(AndroidSchedulers.a()).e(arg->{
            Field field = (Field) arg;
            if((Boolean) ((ObservableField) field.getField()).get()) {
                widgetPresenter.addOperationButton(1, "添加");
            } else {
                widgetPresenter.removeOperationButton(1);
            }
        }));

        // Same path as the plus flag, with operator 2; the presenter places this button after
        // operator 1.
        subscription.add(RxObservable.transform(widgetPresenter.getData().minusButtonVisible).a(AndroidSchedulers.a()).e(arg->{
            Field field = (Field) arg;
            if((Boolean) ((ObservableField) field.getField()).get()) {
                widgetPresenter.addOperationButton(2, "删除");
            } else {
                widgetPresenter.removeOperationButton(2);
            }
        }));
    }

    private EventListener mListEventListener;
    @Override
    public void setEventListener(EventListener listener) {
        mListEventListener = listener;
    }

    /**
     * Disposing is final; call it when the widget is discarded, since the subscriptions otherwise
     * keep the presenter's lists tied to this view.
     */
    public void destory(){
        if(!subscription.isDisposed()){
            subscription.dispose();
        }
    }

}
