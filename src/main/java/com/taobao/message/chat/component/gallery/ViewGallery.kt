/*
 * Shows gallery images in a four-column grid and keeps that grid in step with list-change events.
 * createView must run before anything else, because it builds the FrameLayout, the TRecyclerView,
 * the grid layout manager and the PictureAdapter that every other member uses. Changes to the
 * "categorylist" list property reach onListChanged through getListPropertyBridge on the
 * main-looper scheduler, and onListChanged turns them into adapter notifications. Adapter bubble
 * events and scroll-idle events go upward through dispatch. render places an empty-state view over
 * the grid whenever the state string is "empty".
 */
package com.taobao.message.chat.component.gallery

import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.taobao.message.chat.R
import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.chat.component.gallery.sectionadapter.SectionedSpanSizeLookup
import com.taobao.message.chat.component.gallery.sectionadapter.bean.SectionItem
import com.taobao.message.chat.util.QuickHandlerScheduler
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent
import com.taobao.message.container.common.custom.appfrm.MapChangedEvent
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.IEventHandler
import com.taobao.message.container.common.mvp.BaseReactView
import com.taobao.message.uikit.media.query.bean.ImageItem
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.uikit.extend.component.TBErrorView
import com.taobao.uikit.extend.feature.view.TUrlImageView
import com.taobao.uikit.feature.view.TRecyclerView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class ViewGallery(props: ContractGallery.Props) : BaseReactView<ContractGallery.State>(),
    IViewGallery {

    private lateinit var mView: FrameLayout
    private lateinit var mRecyclerView: TRecyclerView
    private lateinit var mGridLayoutManager: GridLayoutManager
    private lateinit var mPictureAdapter: PictureAdapter
    private var mErrorView: TBErrorView? = null

    /**
     * A prop value of 0 means no image was supplied, so the adapter falls back to the built-in
     * default drawable.
     */
    private val mImageDefaultResId = if (props.imageDefaultRedId != 0)
        props.imageDefaultRedId
    else
        R.drawable.aliwx_default_image

    /**
     * The scheduler wraps a main-looper Handler, so subscribers that observe on it touch views on
     * the UI thread.
     */
    val mMainScheduler = QuickHandlerScheduler(Handler(Looper.getMainLooper()))

    /**
     * Reads the child at index headerViewsCount, so header children laid out first are skipped,
     * and returns that child's adapter position.
     */
    private val firstVisiblePosition: Int
        get() {
            val firstVisibleItemView = mRecyclerView.getChildAt(mRecyclerView.headerViewsCount)
            return mRecyclerView.getChildAdapterPosition(firstVisibleItemView)
        }

    /**
     * Event positions count from the start of the data list, but adapter positions include header
     * views, so each position is shifted by headerViewsCount. For example, an insert at from=3
     * with 2 headers notifies position 5. Types other than 0 to 4 are ignored.
     */
    internal fun onListChanged(event: ListChangedEvent<*>) {
        val headerViewsCount = mRecyclerView.headerViewsCount
        // 0: insert, 1: move, 2: refresh, 3: remove, 4: replace the whole list
        when (event.type) {
            0 -> {
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyItemRangeInserted(event.from + headerViewsCount, event.count)
                }
            }
            1 -> {
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyItemMoved(event.from + headerViewsCount, event.to + headerViewsCount)
                }
            }
            3 -> {
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyItemRangeRemoved(event.from + headerViewsCount,
                        event.count)
                }
            }
            2 -> {
                if (mPictureAdapter != null) {
                    mPictureAdapter.notifyDataSetChanged()
                }
            }
            // The cast is unchecked, so the replacement list must really hold
            // SectionItem<ImageItem> elements, or a failure shows up later when the adapter reads
            // them.
            4 -> {
                if (mPictureAdapter != null) {
                    @Suppress("UNCHECKED_CAST")
                    mPictureAdapter.data = event.list as MutableList<SectionItem<ImageItem>>
                    mPictureAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun scrollToPositionWithOffset(position: Int, offset: Int) {
        mGridLayoutManager.scrollToPositionWithOffset(position, offset)
    }

    override fun createView(openContext: RuntimeContext, group: ViewGroup?): View {
        val context = openContext.context
        mView = FrameLayout(context)
        mRecyclerView = TRecyclerView(context)
        mView!!.addView(mRecyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // SPAN_COUNT sets the number of columns, and GridItemDecoration uses the same constant to
        // work out each item's column.
        mGridLayoutManager = GridLayoutManager(context, SPAN_COUNT)
        mRecyclerView!!.layoutManager = mGridLayoutManager

        mPictureAdapter = PictureAdapter()
        mPictureAdapter.setImageDefaultResId(mImageDefaultResId)
        // Events raised by the adapter are passed straight into this view's dispatch, so they
        // bubble up the component tree.
        mPictureAdapter.setEventHandler(object : IEventHandler {
            override fun handleEvent(event: BubbleEvent<*>): Boolean {
                return dispatch(event)
            }
        })

        // SectionedSpanSizeLookup decides how many of the four spans each adapter position
        // occupies, using both the adapter and the layout manager.
        mGridLayoutManager!!.setSpanSizeLookup(SectionedSpanSizeLookup(mPictureAdapter, mGridLayoutManager))

        mRecyclerView!!.setAdapter(mPictureAdapter)
        mRecyclerView!!.addItemDecoration(GridItemDecoration())

        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Set by onScrolled to whether the latest vertical delta was positive, and read when
            // scrolling stops.
            private var isScrollUp = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the last delta was not positive, and the first data
                    // item right after the headers is the first visible item, a load request is
                    // dispatched.
                    if (!isScrollUp && firstVisiblePosition == mRecyclerView.headerViewsCount) {
                        val event = BubbleEvent<ImageItem>("event.message.gallery.pull.down.load")
                        dispatch(event)
                    }

                    // The idle event is dispatched on every stop, whether or not a load was
                    // requested.
                    val event = BubbleEvent<ImageItem>("event.message.msgflow.listScrollIdle")
                    dispatch(event)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                isScrollUp = (dy > 0)
            }
        })

        return mView
    }

    private class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // The column is the layout position modulo 4. Column 0 gets the full padding on its
            // left, column 3 gets it on its right, and each inner side gets half. For example,
            // column 0's right half plus column 1's left half adds up to one full PADDING_PX gap.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            val index = position % SPAN_COUNT
            if (index == 0) {
                outRect.left = PADDING_PX
                outRect.right = PADDING_PX / 2
                outRect.top = PADDING_PX / 2
                outRect.bottom = PADDING_PX / 2
            } else if (index == SPAN_COUNT - 1) {
                outRect.left = PADDING_PX / 2
                outRect.right = PADDING_PX
                outRect.top = PADDING_PX / 2
                outRect.bottom = PADDING_PX / 2
            } else {
                outRect.left = PADDING_PX / 2
                outRect.right = PADDING_PX / 2
                outRect.top = PADDING_PX / 2
                outRect.bottom = PADDING_PX / 2
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
        }
    }

    companion object {
        private val SPAN_COUNT = 4

        /**
         * The 2dp spacing is converted to pixels once, when the companion object is first
         * initialised.
         */
        private val PADDING_PX = DisplayUtil.dip2px(2.0f)
    }

    override fun getListPropertyBridge(): ObservableBridge<MapChangedEvent<String, ListChangedEvent<*>>> {
        return object: ObservableBridge<MapChangedEvent<String, ListChangedEvent<*>>>{
            /**
             * Switching to the main scheduler happens before filtering, so both the key check and
             * onListChanged run on the UI thread. Only map events whose key is "categorylist"
             * pass, and each is mapped to the ListChangedEvent stored under that key.
             */
            override fun apply(upstream: Observable<MapChangedEvent<String, ListChangedEvent<*>>>): Disposable {
                return upstream
                        .observeOn(mMainScheduler)
                        .filter { pair ->
                            "categorylist".equals(pair.key)
                        }
                        .map {
                            it.map.get(it.key)
                        }
                        .subscribe { onListChanged(it) }
            }
        }
    }

    override fun scrollToBottom() {
        if (mRecyclerView != null) {
            // Targets the last position reported by totalCount, with the offset evaluating to
            // -10000 / 5 = -2000 pixels from the start edge.
            scrollToPositionWithOffset(mRecyclerView.totalCount - 1, -10000 / 5)
        }
    }

    override fun render(view: View, state: ContractGallery.State) {
        if ("empty".equals(state.state)) {
            // The error view is created only once, added over the recycler with -1, -1
            // (MATCH_PARENT in both directions), and reused on later empty renders.
            if (mErrorView == null) {
                mErrorView = TBErrorView(view!!.context)
                mView!!.addView(mErrorView!!, -1, -1)
                mErrorView!!.setStatus(TBErrorView.Status.STATUS_EMPTY)
            }
            // The icon is hidden, and the status and texts are applied again on every empty
            // render, not only when the view is created.
            mErrorView!!.findViewById<TUrlImageView>(R.id.uik_error_icon).visibility = View.GONE
            mErrorView!!.setStatus(TBErrorView.Status.STATUS_EMPTY)
            mErrorView!!.subTitle = " "
            mErrorView!!.title = "暂无内容"
            mErrorView!!.visibility = View.VISIBLE
        } else {
            // Non-empty states only hide the error view, which stays attached for the next empty
            // render.
            if (mErrorView != null)
                mErrorView!!.visibility = View.GONE
        }
    }
}
