/*
 * Shows a four-column grid of images in a TRecyclerView, with an empty-state TBErrorView laid over
 * it in the same FrameLayout. createView must run first, because it builds the views, layout
 * manager and adapter that render, onListChanged and scrollToBottom use. List changes for the
 * "categorylist" key arrive through the property bridge. They are moved onto the main thread and
 * turned into adapter notifications shifted past the header rows. Adapter events and scroll events
 * go out through dispatch as BubbleEvents, including a pull-down-load event when scrolling stops
 * at the first item.
 */
package com.taobao.message.ui.gallery;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventHandler;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.ui.utils.QuickHandlerScheduler;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.List;

public class ViewGallery extends BaseReactView<ContractGallery.State> implements IViewGallery{

    private FrameLayout mView;
    private TRecyclerView mRecyclerView;

    private PictureAdapter mPictureAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Posts list updates to the main looper, so the adapter notifications in onListChanged happen
     * on the UI thread whichever thread emitted the change.
     */
    private QuickHandlerScheduler mMainScheduler = new QuickHandlerScheduler(new Handler(Looper.getMainLooper()));
    private List<ImageItem> mList;
    private int mImageDefaultResId;

    private TBErrorView mErrorView;

    private static final int SPAN_COUNT = 4;
    public ViewGallery(ContractGallery.Props props){
        // Only the default image resource is kept from props; createView later passes it to the
        // adapter.
        this.mImageDefaultResId = props.imageDefaultRedId;
    }

    @Override
    protected View createView(@NonNull RuntimeContext context, @NonNull ViewGroup container) {
        mView = new FrameLayout(context.getContext());
        mRecyclerView = new TRecyclerView(context.getContext());
        mView.addView(mRecyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGridLayoutManager = new GridLayoutManager(context.getContext(), SPAN_COUNT);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mPictureAdapter = new PictureAdapter();
        mPictureAdapter.setImageDefaultResId(mImageDefaultResId);
        // Events raised by the adapter bubble up through this view's dispatch, and the handler
        // returns dispatch's result.
        mPictureAdapter.setEventHandler(new IEventHandler() {
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                return dispatch(event);
            }
        });
        mRecyclerView.setAdapter(mPictureAdapter);
        mRecyclerView.addItemDecoration(new GridItemDecoration());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Holds the sign of the last scroll delta: true only when dy was positive. It starts
            // false, so going idle before any scroll counts as not scrolling up.
            private boolean isScrollUp;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                isScrollUp = dy > 0;

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //当往上(滑动停止了，需要加载上一页))
                    if (!isScrollUp && getFirstVisiblePosition() == mRecyclerView.getHeaderViewsCount()) {
                        BubbleEvent event = new BubbleEvent("event.message.gallery.pull.down.load");
                        dispatch(event);
                    }
                    // Sent on every idle state, whether or not the load event above was sent.
                    BubbleEvent event = new BubbleEvent("MPEventMsgFlowScrollIdle");
                    dispatch(event);
                }
            }
        });
        return mView;
    }

    private int getFirstVisiblePosition() {
        // Takes the child at view index equal to the header count, not at that adapter position,
        // and returns that child's adapter position.
        View   firstChild   = mRecyclerView.getChildAt(mRecyclerView.getHeaderViewsCount());
        int adapterPosition = mRecyclerView.getChildAdapterPosition(firstChild);
        return adapterPosition;
    }

    @Override
    protected void render(View view, @NonNull ContractGallery.State state) {
        // Only the "empty" state shows the error view; any other state hides it if it exists, and
        // once added it is never removed.
        if ("empty".equals(state.state)) {
            // Created lazily on the first empty state and added after the recycler view, so it
            // draws on top of the grid.
            if (mErrorView == null) {
                mErrorView = new TBErrorView(view.getContext());
                mView.addView(mErrorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mErrorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
            }
            mErrorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
            mErrorView.setSubTitle(" ");
            mErrorView.setVisibility(View.VISIBLE);
        } else if (mErrorView != null){
            mErrorView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ObservableBridge<MapChangedEvent<String, ListChangedEvent>> getListPropertyBridge(){
        // Moves map changes onto the main thread, keeps only the "categorylist" key, takes that
        // key's ListChangedEvent from the map and applies it.
        return observable -> observable.observeOn(mMainScheduler)
                .filter(change -> "categorylist".equals(change.getKey()))
                .map(change -> change.getMap().get(change.getKey()))
                .subscribe(change -> onListChanged(change));
    }

    final void onListChanged(ListChangedEvent event) {
        // Adapter positions count header rows before data items, so every list index is shifted by
        // this count; with 2 headers, an insert of 4 items at list index 3 notifies positions 5 to
        // 8.
        int headerCount = mRecyclerView.getHeaderViewsCount();
        switch (event.getType()) {
            case 0: // items inserted
                // The adapter is null until createView runs, so events that arrive before then are
                // dropped.
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyItemRangeInserted(event.getFrom() + headerCount, event.getCount());
                }
                break;
            case 1: // item moved
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyItemMoved(event.getFrom() + headerCount, event.getTo() + headerCount);
                }
                break;
            case 2: // data changed
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyDataSetChanged();
                }
                break;
            case 3: // items removed
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyItemRangeRemoved(event.getFrom() + headerCount, event.getCount());
                }
                break;
            case 4: // whole list replaced
                if (mPictureAdapter != null) {
                    // Type 4 swaps in the new list before a full refresh, while types 0 to 3 only
                    // notify and pass no list to the adapter.
                    mPictureAdapter.setData(event.getList());
                    mPictureAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void scrollToBottom() {
        if (mRecyclerView != null) {
            // Targets the last position reported by getTotalCount. The -2000 px offset puts that
            // item's top far above the list's top edge, so the view rests near its bottom rather
            // than its top.
            scrollToPositionWithOffset(mRecyclerView.getTotalCount() - 1, -2000);
        }
    }

    private  void scrollToPositionWithOffset(int position, int offset) {
        mGridLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Pads each grid cell by its column, so the outer edges get a full PADDING_PX and inner gaps
     * are made of two halves.
     */
    private static class GridItemDecoration extends RecyclerView.ItemDecoration {
        private final int PADDING_PX = DisplayUtil.dip2px(3);

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // The column comes from layout position mod 4. If PADDING_PX were 9 px, position 4
            // (column 0) gets left 9 and right 4, and position 7 (column 3) gets left 4 and right
            // 9. Neighbouring cells leave an 8 px gap because the half is rounded down.
            int modPosition = position % SPAN_COUNT;
            if (modPosition == 0) {
                outRect.left = PADDING_PX;
                outRect.right = PADDING_PX / 2;
                outRect.top = PADDING_PX / 2;
                outRect.bottom = PADDING_PX / 2;
            } else if(modPosition == SPAN_COUNT - 1) {
                outRect.left = PADDING_PX / 2;
                outRect.right = PADDING_PX;
                outRect.top = PADDING_PX / 2;
                outRect.bottom = PADDING_PX / 2;
            } else {
                outRect.left = PADDING_PX / 2;
                outRect.right = PADDING_PX / 2;
                outRect.top = PADDING_PX / 2;
                outRect.bottom = PADDING_PX / 2;
            }
        }
    }
}
