/*
 * Shows a node's children in a horizontal RecyclerView and draws each item only when it is bound.
 * onBeforeBindChildData copies the children into childNodes. onRenderView then binds a layout
 * manager, a ScrollerAdapter fed with that list, and a ScrollListener, in that order, reusing any
 * that an earlier render left on the same view. The adapter renders each child into an empty frame
 * layout through the node's shared DXSimpleRenderPipeline and skips rendering again when a holder
 * already shows the same node. The listener adds each dx and dy to its offsets, takes a fresh
 * starting position from the view on every render, and puts those offsets on the scroll events it
 * posts.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXEngineContext;
import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXSimpleRenderPipeline;
import com.taobao.android.dinamicx.ItemSize;
import com.taobao.android.dinamicx.expression.event.DXScrollEvent;
import com.taobao.android.dinamicx.expression.event.DXViewEvent;
import com.taobao.android.dinamicx.monitor.DXAppMonitor;
import com.taobao.android.dinamicx.view.DXLinearLayoutManager;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.view.DXNativeRecyclerView;

import java.util.ArrayList;

/**
 * A horizontal list widget node. Each child node becomes one RecyclerView item, rendered when
 * bound by the node's render pipeline. Scroll offsets and appear/disappear events are posted back
 * to the node.
 */
public class DXTSHSecCatViewWidgetNode extends DXScrollLayoutBase {

    /**
     * Turns off item animations so rebinding after notifyDataSetChanged does not animate items.
     * The durations are set before the SimpleItemAnimator cast, so a different animator still gets
     * zero durations. A null animator throws on the first call and is swallowed by the catch,
     * leaving the view's defaults.
     */
    public void disableItemAnimations(RecyclerView recyclerView){
        try {
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }catch (Throwable e){
            //ignore
        }

    }

    /**
     * Factory registered for this widget type; the tag argument is ignored and each call returns a
     * fresh, unconfigured node.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXTSHSecCatViewWidgetNode();
        }
    }

    /**
     * Handed to the adapter through its constructor and setScrollerLayout, so items are rendered
     * by the pipeline of whichever node the adapter currently serves.
     */
    protected DXSimpleRenderPipeline renderPipeline = new DXSimpleRenderPipeline();

    /**
     * Snapshot of the children taken in onBeforeBindChildData; the adapter keeps a reference to
     * this same list as its data source.
     */
    protected ArrayList<DXWidgetNode> childNodes;
    /**
     * Filled only by onSetMapAttribute for one key, and shared by reference with clones rather
     * than copied.
     */
    private JSONObject mapAttributes;

    /**
     * Override point for a ScrollListener subclass; it is called only the first time a view is
     * bound, because later renders reuse the listener stored in the view's tag.
     */
    protected ScrollListener createScrollListener(){
        return new ScrollListener();
    }

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXTSHSecCatViewWidgetNode();
    }

    @Override
    public void onBeforeBindChildData() {
        super.onBeforeBindChildData();
        // A new ArrayList copies the current children, so later changes to the child list do not
        // change the adapter's rows until the next bind.
        childNodes = new ArrayList<>(getChildren());
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean recursion) {
        // When the source is not this type, nothing is copied, not even the superclass state.
        if (dxWidgetNode != null && dxWidgetNode instanceof DXTSHSecCatViewWidgetNode) {
            super.onClone(dxWidgetNode, recursion);
            DXTSHSecCatViewWidgetNode owner = (DXTSHSecCatViewWidgetNode) dxWidgetNode;
            this.mapAttributes = owner.mapAttributes;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        // Each call builds a new recycler view with animations disabled; the adapter and layout
        // manager are attached later in onRenderView.
        DXNativeRecyclerView recyclerView = new DXNativeRecyclerView(context);
        disableItemAnimations(recyclerView);
        return recyclerView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // Views of other types are left alone, which also keeps the DXNativeRecyclerView cast
        // below from failing on a plain RecyclerView.
        if(!(view instanceof RecyclerView)){
            return;
        }
        // The node used for binding comes from the runtime context, not necessarily this instance;
        // if it is null, nothing is bound.
        DXTSHSecCatViewWidgetNode widgetNode = (DXTSHSecCatViewWidgetNode) getDXRuntimeContext().t();
        if (widgetNode == null) {
            return;
        }
        DXNativeRecyclerView recyclerView = (DXNativeRecyclerView) view;
        bindLayoutManager(context, widgetNode, recyclerView);
        bindAdapter(widgetNode, recyclerView, context);
        bindScrollListener(widgetNode, recyclerView);
    }

    @Override
    protected void onSetMapAttribute(long key, JSONObject val) {
        // Stores the map only for this one key; every other key is handled by the superclass.
        if(key == 33556442494L){
            this.mapAttributes = val;
        }else{
            super.onSetMapAttribute(key, val);
        }
    }

    //绑定滚动监听
    protected void bindScrollListener(DXTSHSecCatViewWidgetNode widgetNode, RecyclerView recyclerView) {

        // The listener is stored in the view's tag under DXScrollerLayout.s so that later renders
        // reuse it. Adding a new listener on each render would stack listeners and post every
        // scroll event several times.
        ScrollListener scrollListener = (ScrollListener) recyclerView.getTag(DXScrollerLayout.s);
        if(scrollListener == null){
            // setScrollerLayout runs before addOnScrollListener, so the listener has its node and
            // sizes before any scroll callback can reach it.
            scrollListener = createScrollListener();
            scrollListener.setScrollerLayout(widgetNode, recyclerView);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setTag(DXScrollerLayout.s, scrollListener);
            scrollListener.fireScrollEventWithInit(recyclerView);
            scrollListener.initAnimation();
        }else{
            scrollListener.setScrollerLayout(widgetNode, recyclerView);
            scrollListener.fireScrollEventWithInit(recyclerView);
            scrollListener.initAnimation();
        }
    }

    //绑定adapter
    protected void bindAdapter(DXTSHSecCatViewWidgetNode widgetNode, RecyclerView recyclerView, Context context) {
        // If the view already has an adapter, it is reused and fed the new node's data rather than
        // replaced.
        ScrollerAdapter adapter = (ScrollerAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter =  new ScrollerAdapter(context, widgetNode);
            // RecyclerView refuses to change stable-id mode once an adapter has observers, so this
            // must come before setAdapter.
            adapter.setHasStableIds(true);
            adapter.setDataSource(widgetNode.childNodes);
            recyclerView.setAdapter(adapter);
        }else{
            // The reused adapter gets the new list and node, so its pipeline and paddings come
            // from the current node before the full rebind below.
            adapter.setDataSource(widgetNode.childNodes);
            adapter.setScrollerLayout(widgetNode);
            ((DXNativeRecyclerView)recyclerView).needScrollAfterLayout(
                    0, 0,
                    widgetNode.l, widgetNode.m);
            // Rebinds every visible row; because ids equal positions, holders are rebound in
            // place, and onBindViewHolder renders again only where the node at that position
            // changed.
            adapter.notifyDataSetChanged();
        }
    }

    //绑定layoutManager
    protected void bindLayoutManager(Context context, DXTSHSecCatViewWidgetNode widgetNode, RecyclerView recyclerView) {
        // The cast requires any layout manager on the view to be a DXLinearLayoutManager, which
        // createLayoutManager must keep returning in subclasses.
        DXLinearLayoutManager linearLayoutManager = (DXLinearLayoutManager) recyclerView.getLayoutManager();
        if(linearLayoutManager == null){
            linearLayoutManager = createLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        // horizontal orientation
        linearLayoutManager.setOrientation(0);

        // Prefetch is off and scrolling on, and both are set again on every render, including for
        // a reused manager.
        linearLayoutManager.setItemPrefetchEnabled(false);
        linearLayoutManager.setScrollEnabled(true);
    }

    @NonNull
    protected DXLinearLayoutManager createLayoutManager(Context context){
        return new DXLinearLayoutManager(context);
    }


    /**
     * Maps each child node to one row; every row uses the same view type, an empty frame layout
     * that the render pipeline fills.
     */
    public static class ScrollerAdapter extends RecyclerView.Adapter{
        public static class ItemViewHolder extends RecyclerView.ViewHolder{
            public DXWidgetNode itemWidgetNode;
            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }

        private Context context;
        private DXTSHSecCatViewWidgetNode scrollerLayout;
        protected ArrayList<DXWidgetNode> dataSource;

        private DXSimpleRenderPipeline simpleRenderPipeline;
        /**
         * When true, each bind resets the item's margins from the scroller's padding;
         * setNeedSetLayoutParams lets callers keep item layout params untouched.
         */
        private boolean needSetLayoutParams = true;

        public ScrollerAdapter(Context context, DXTSHSecCatViewWidgetNode widgetNode){
            this.simpleRenderPipeline = widgetNode.renderPipeline;
            this.context = context;
            this.scrollerLayout = widgetNode;
        }

        @NonNull
        private DXRuntimeContext cloneDxRuntimeContextResetError(DXWidgetNode node) {
            DXRuntimeContext dxRuntimeContext = node.getDXRuntimeContext().a(node);
            DXError dxError = new DXError(dxRuntimeContext.a());
            dxError.b = dxRuntimeContext.h();
            dxRuntimeContext.a(dxError);
            return dxRuntimeContext;
        }



        /**
         * Spreads the scroller's padding over the row: every item gets top and bottom padding, the
         * first also gets left padding and the last right padding. With 5 items, index 0 gets
         * left, index 4 gets right, and 1 to 3 get neither. With one item, index 0 takes the first
         * branch, so only the left side is set.
         */
        private void setRecyclerViewParams(int index, RecyclerView.LayoutParams layoutParams) {
            if(index == 0){
                layoutParams.setMargins(scrollerLayout.getPaddingLeft(), scrollerLayout.getPaddingTop(), 0, scrollerLayout.getPaddingBottom());
            }else if(index == dataSource.size() - 1){
                layoutParams.setMargins(0, scrollerLayout.getPaddingTop(), scrollerLayout.getPaddingRight(), scrollerLayout.getPaddingBottom());
            }else {
                layoutParams.setMargins(0, scrollerLayout.getPaddingTop(), 0, scrollerLayout.getPaddingBottom());
            }
        }

        /**
         * Has no bounds check; positions come from RecyclerView, which keeps them within
         * getItemCount.
         */
        public DXWidgetNode getItem(int position){
            return dataSource.get(position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 before setDataSource has been called, so a new adapter shows no rows.
            if(null != dataSource){
                return dataSource.size();
            }
            return 0;
        }

        public boolean isNeedSetLayoutParams() {
            return needSetLayoutParams;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final DXWidgetNode dxWidgetNode = getItem(position);

            DXScrollerLayout.ScrollerAdapter.ItemViewHolder itemViewHolder = (DXScrollerLayout.ScrollerAdapter.ItemViewHolder) holder;

            // A new frame layout has no layout params, so the else branch runs the first time and
            // sizes the item to the scroller's measured width and height. Later binds find
            // RecyclerView.LayoutParams and only update the margins.
            if(needSetLayoutParams) {
                ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams) {
                    setRecyclerViewParams(position, (RecyclerView.LayoutParams) layoutParams);
                } else {
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                            scrollerLayout.getMeasuredWidth(),
                            scrollerLayout.getMeasuredHeight());
                    itemViewHolder.itemView.setLayoutParams(params);
                    setRecyclerViewParams(position, params);
                }
            }
            // The holder already shows this exact node, so the pipeline is skipped and only the
            // appear event is sent again. This is the common case after notifyDataSetChanged with
            // position ids.
            if(itemViewHolder.itemWidgetNode == dxWidgetNode){
                // already bound to this node: only resend the appear event
                appearViewEvent.a(position);
                // The binding-X executing map is cleared before the appear broadcast on both
                // paths.
                if(dxWidgetNode.getBindingXExecutingMap() != null){
                    dxWidgetNode.getBindingXExecutingMap().clear();
                }
                dxWidgetNode.sendBroadcastEvent(appearViewEvent);
                scrollerLayout.postEvent(appearViewEvent);
                return;
            }

            // The pipeline renders the node into holder.itemView using the scroller's
            // oldWidthMeasureSpec and oldHeightMeasureSpec and the row position.
            DXRuntimeContext subDXRuntimeContext = this.cloneDxRuntimeContextResetError(dxWidgetNode);
            this.simpleRenderPipeline.a(dxWidgetNode, null,
                    holder.itemView,
                    subDXRuntimeContext,
                    2, 8,
                    scrollerLayout.oldWidthMeasureSpec,
                    scrollerLayout.oldHeightMeasureSpec,
                    position);

            if(subDXRuntimeContext.v()){
                DXAppMonitor.b(subDXRuntimeContext.f(), true);
            }

            //存储绑定的widgetNode
            itemViewHolder.itemWidgetNode = dxWidgetNode;
            // One appear event object is shared by all rows; it is given the position and then
            // sent both to the item's broadcast listeners and to the scroller node.
            appearViewEvent.a(position);
            if(dxWidgetNode.getBindingXExecutingMap() != null){
                dxWidgetNode.getBindingXExecutingMap().clear();
            }
            dxWidgetNode.sendBroadcastEvent(appearViewEvent);
            scrollerLayout.postEvent(appearViewEvent);
        }

        /**
         * Holders start empty; their content is created by the render pipeline on the first bind
         * that finds a different node.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DXNativeFrameLayout frameLayout = new DXNativeFrameLayout(context);
            return new DXScrollerLayout.ScrollerAdapter.ItemViewHolder(frameLayout);
        }
        /**
         * Created once per adapter and reused for every appear and disappear notification.
         */
        private DXViewEvent appearViewEvent = new DXViewEvent(-8975334121118753601L);
        private DXViewEvent disAppearViewEvent = new DXViewEvent(-5201408949358043646L);
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            disAppearViewEvent.a(holder.getAdapterPosition());
            scrollerLayout.postEvent(disAppearViewEvent);
            ((DXScrollerLayout.ScrollerAdapter.ItemViewHolder)holder).itemWidgetNode.sendBroadcastEvent(disAppearViewEvent);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row keeps its id while the node at that position changes;
            // the node check in onBindViewHolder handles the change.
            return position;
        }

        public void setDataSource(ArrayList<DXWidgetNode> dataSource) {
            this.dataSource = dataSource;
        }

        public void setNeedSetLayoutParams(boolean needSetLayoutParams) {
            this.needSetLayoutParams = needSetLayoutParams;
        }

        public void setScrollerLayout(DXTSHSecCatViewWidgetNode scrollerLayout) {
            // The node and pipeline are swapped together so that items are never rendered with
            // another node's pipeline.
            this.scrollerLayout = scrollerLayout;
            this.simpleRenderPipeline = scrollerLayout.renderPipeline;

        }
    }

    /**
     * Counts scroll offsets itself by adding every dx and dy, and starts from the view's scrolled
     * position each time fireScrollEventWithInit runs. Each event it sends carries the current
     * offsets plus content size, scroller size and the recycler view, all set in
     * setScrollerLayout.
     */
    public static class ScrollListener extends RecyclerView.OnScrollListener{

        private DXTSHSecCatViewWidgetNode scrollerLayout;
        private JSONObject params;
        private DXEngineContext engineContext;
        DXRootView rootView;
        private JSONObject msg;
        protected DXScrollEvent scrollEventOnScroll = new DXScrollEvent(5288751146867425108L);

        private DXScrollEvent scrollEventOnScrollBegin = new DXScrollEvent(9144262755562405950L);

        private DXScrollEvent scrollEventOnScrollEnd = new DXScrollEvent(2691126191158604142L);

        /**
         * Running total of dx. Starting at 0, scrolls of 30 and then -10 leave it at 20.
         */
        protected int offsetX;

        protected int offsetY;

        private ItemSize scrollerSize = new ItemSize();
        private ItemSize contentSize = new ItemSize();

        private void initAnimation() {

        }

        /**
         * Called with a phase label on each drag start, each stop and each scroll step. It does
         * nothing here, so subclasses can override it.
         */
        protected void sendAnimationMsg(String eventType) {

        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the drag start and the stop are reported. SCROLL_STATE_SETTLING sends nothing,
            // so a fling gives one begin event on drag and one end event when it comes to rest.
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                sendScrollEvent(recyclerView, scrollEventOnScrollBegin);
                sendAnimationMsg("scroll_beigin");
            }else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                sendScrollEvent(recyclerView, scrollEventOnScrollEnd);
                sendAnimationMsg("scroll_end");
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The offsets must have been set by fireScrollEventWithInit first; otherwise they
            // count from 0, not from the real scroll position.
            offsetX += dx;
            offsetY += dy;
            sendScrollEvent(recyclerView, scrollEventOnScroll);
            sendAnimationMsg("scrolling");
        }

        protected void sendScrollEvent(RecyclerView recyclerView, DXScrollEvent scrollEvent) {
            // The offsets are written onto the shared event object just before sending, so each
            // receiver sees the values current at that moment.
            scrollEvent.a(offsetX);
            scrollEvent.b(offsetY);

            // The event goes to the i node when it is set and always to the scroller node, in that
            // order.
            DXWidgetNode targetNode = scrollerLayout.i;
            if(targetNode != null) {
                targetNode.postEvent(scrollEvent);
            }
            scrollerLayout.postEvent(scrollEvent);
        }


        public DXTSHSecCatViewWidgetNode getScrollerLayout(){
            return scrollerLayout;
        }

        public void fireScrollEventWithInit(RecyclerView recyclerView){
            // A plain RecyclerView gets no initial event and keeps its previous offsets.
            if(recyclerView instanceof DXNativeRecyclerView){
                DXNativeRecyclerView dxNativeRecyclerView = (DXNativeRecyclerView) recyclerView;
                // Starting from the view's own scrolled position keeps the running offsets right
                // when a reused view is bound again.
                setOffsetX(dxNativeRecyclerView.getScrolledX());
                setOffsetY(dxNativeRecyclerView.getScrolledY());
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        scrollEventOnScroll.a(offsetX);
                        scrollEventOnScroll.b(offsetY);

                        if(scrollerLayout.i != null) {
                            scrollerLayout.i.postEvent(scrollEventOnScroll);
                        }
                        scrollerLayout.postEvent(scrollEventOnScroll);
                    }
                });

            }
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setScrollerLayout(DXTSHSecCatViewWidgetNode scrollerLayout, RecyclerView recyclerView) {
            this.scrollerLayout = scrollerLayout;
            // The content width comes from the node's l field, while both sizes use the node's
            // measured height. The three events share these size objects.
            contentSize.a = scrollerLayout.l;
            contentSize.b = scrollerLayout.getMeasuredHeight();
            scrollEventOnScroll.a(contentSize);
            scrollEventOnScrollBegin.a(contentSize);
            scrollEventOnScrollEnd.a(contentSize);

            scrollerSize.a = scrollerLayout.getMeasuredWidth();
            scrollerSize.b = scrollerLayout.getMeasuredHeight();
            scrollEventOnScroll.b(scrollerSize);
            scrollEventOnScrollBegin.b(scrollerSize);
            scrollEventOnScrollEnd.b(scrollerSize);
            scrollEventOnScroll.a(recyclerView);
            scrollEventOnScrollBegin.a(recyclerView);
            scrollEventOnScrollEnd.a(recyclerView);
        }


    }

}
