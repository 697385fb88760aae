/*
 * Builds a TRecyclerView for a resolver tree and wires its scrolling, spacing and pull-to-refresh
 * behaviour. onCreateView reads cached attributes to choose a linear, grid or staggered layout
 * manager, and for more than one column it adds an item decoration that spaces columns. addChild
 * picks out the visible cell template, the headers, and any refresh or loading child; their
 * "onrefresh"/"onloading" handlers run when the user drags and finish the drag when they call
 * back. The grid span lookup fills spanCache per position, and the decoration reads that cache, so
 * stale entries must be cleared with cleanSpanCache.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.Env;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.TestConfig;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerCallback;
import com.taobao.tao.flexbox.layoutmanager.util.ReflectUtil;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.view.staggered.CustomStaggeredGridLayoutManager;
import com.taobao.tao.flexbox.layoutmanager.widget.CustomSpanSizeLookup;
import com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;

@Keep
public class RecycleViewResolver extends ViewGroupResolver implements RecyclerView.RecyclerListener {
    /**
     * Template cell found by addChild. The scroll, recycle, append, remove and refresh paths all
     * delegate to it; the scroll listener calls it without a null check.
     */
    private CellResolver cellResolver;
    /**
     * Shared drag feature, created lazily by whichever of onCreateView or addChild needs it first.
     * Every refresh and load-more completion goes through it.
     */
    private DragToRefreshFeature pullToRefreshFeature;
    HeaderResolver listHeaderResolver;
    HeaderResolver sectionHeaderResolver;
    /**
     * Column count from the "columns" attribute. 1 selects a plain LinearLayoutManager with no
     * item decoration.
     */
    private int spanCount = 1;
    /**
     * Position to span size (1 or spanCount), filled by the grid span lookup and read by
     * ItemDecoration and getPositionStateInRow.
     */
    private SparseIntArray spanCache = new SparseIntArray();
    /**
     * Position to STATE_START/MIDDLE/END, memoized by getPositionStateInRow. Cleared together with
     * spanCache.
     */
    private SparseIntArray decorationCache = new SparseIntArray();
    /**
     * Vertical scroll offset accumulated from dy and sent with RECYCLE_VIEW_SCROLL_EVENT. It is
     * clamped at 0 and reset on refresh or when the first item sits below the top edge.
     */
    private int totalY = 0;
    /**
     * True only when the "staggered" attribute is exactly the string "true". It is read only when
     * there is more than one column.
     */
    private boolean staggged = false;
    /**
     * Non-null only in staggered mode. ItemDecoration uses its presence to take the staggered
     * branch.
     */
    CustomStaggeredGridLayoutManager customStaggeredGridLayoutManager;

    /**
     * Children whose "onrefresh"/"onloading" handlers are used when the drag listener was
     * installed with useSelf false.
     */
    private BaseViewResolver refreshResolver;
    private BaseViewResolver loadingResolver;

    public HeaderResolver getSectionHeaderResolver() {
        return sectionHeaderResolver;
    }

    @Keep
    public RecycleViewResolver(Context context) {
        super(context);
    }

    /**
     * Set on every onScrolled call to dy > 0, meaning the content moved toward the end of the
     * list.
     */
    private boolean lastIsScrollUp;

    public boolean isLastScrollUp() {
        return lastIsScrollUp;
    }


    /**
     * Builds the view and picks its layout manager. For example, columns 2 with no "staggered"
     * gives a GridLayoutManager whose span lookup makes narrow items one column wide and wide
     * items span both columns. It then attaches drag features for refresh and load-more handlers
     * declared on the list itself, and registers this resolver with LayoutManager.
     */
    @Override
    public View onCreateView() {
        final TRecyclerView view = new TRecyclerView(context);
        view.setOnScrollListener(new ScrollListener());
        view.setRecyclerListener(this);
        view.addFeature(new SmoothRecyclerScrollFeature());
        if (cachedAttr != null) {
            // Missing or unparsable "columns" falls back to 1.
            spanCount = Util.getInt(cachedAttr.get("columns"), 1);
        }
        if (spanCount == 1) {
            view.setLayoutManager(new LinearLayoutManager(context));
        } else {
            int rowdecoration = 0;
            int columndecoration = 0;
            String mode = null;
            if (cachedAttr != null) {
                // A single "space" value sets both row and column spacing and takes precedence
                // over "row-space" and "column-space".
                Object space = cachedAttr.get("space");
                if (space != null) {
                    rowdecoration = Util.getInt(space, 0);
                    columndecoration = rowdecoration;
                } else {
                    rowdecoration = Util.getInt(cachedAttr.get("row-space"), 0);
                    columndecoration = Util.getInt(cachedAttr.get("column-space"), 0);
                }
                mode = cachedAttr.getString("mode");
            }
            // rowdecoration becomes each item's bottom offset. columndecoration is stored but the
            // horizontal gap is derived from item widths inside the decoration.
            ItemDecoration itemDecoration = new ItemDecoration(rowdecoration, columndecoration, mode);
            view.addItemDecoration(itemDecoration);
            if (cachedAttr != null) {
                String staggeredValue = (String) cachedAttr.get("staggered");
                if (staggeredValue != null) {
                    staggged = staggeredValue.equals("true");
                }
            }
            if (staggged) {
                // The adapter may still be null here; setAdapterChanged supplies it to the
                // CustomSpanSizeLookup later.
                customStaggeredGridLayoutManager = new CustomStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL, view);
                if(TestConfig.isEnabled()){
                    customStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                }
                customStaggeredGridLayoutManager.setSpanSizeLookup(new CustomSpanSizeLookup(view.getAdapter(), spanCount));
                view.setLayoutManager(customStaggeredGridLayoutManager);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
                // Every item gets either 1 column or the full spanCount. The answer is cached per
                // position so later calls and the decoration see the same value.
                GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int spanSize = spanCache.get(position, -1);
                        if (spanSize != -1) {
                            return spanSize;
                        }
                        RecyclerView.Adapter adapter = view.getAdapter();

                        // Finds the cell adapter by reading the "mDelegateAdapter" field, first
                        // unwrapping TRecyclerView's header wrapper. If that yields null, it falls
                        // back to the cell resolver's adapter, swallowing any exception such as a
                        // missing cellResolver.
                        CellResolver.RecyclerViewAdapter recyclerViewAdapter = (CellResolver.RecyclerViewAdapter) ReflectUtil.getFieldValue("mDelegateAdapter", (adapter instanceof TRecyclerView.HeaderViewAdapter) ? ((TRecyclerView.HeaderViewAdapter) adapter).getWrappedAdapter() : adapter);
                        if (recyclerViewAdapter == null) {
                            try {
                                recyclerViewAdapter = cellResolver.adapter.getRecyclerAdapter();
                            } catch (Exception e) {

                            }
                        }
                        // With no adapter or no item resolver, the item defaults to a full row.
                        if (recyclerViewAdapter == null) {
                            spanCache.put(position, spanCount);
                            return spanCount;
                        }

                        BaseViewResolver resolver = recyclerViewAdapter.getItemViewResolver(position);

                        if (resolver == null) {
                            spanCache.put(position, spanCount);
                            return spanCount;
                        }
                        // Wide items take the whole row. For example, with no padding, a style
                        // width of 400 exceeds 750 / 2 = 375 after both are converted to pixels,
                        // so it spans all columns.
                        if (widthThanHalfScreen(resolver)) {
                            spanCache.put(position, spanCount);
                            return spanCount;
                        }
                        spanCache.put(position, 1);
                        return 1;
                    }
                };
                // GridLayoutManager also caches span indices, so span sizes must not change for a
                // position without clearing caches.
                spanSizeLookup.setSpanIndexCacheEnabled(true);
                gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
                view.setLayoutManager(gridLayoutManager);
            }

        }

        // A feature already created by addChild for a refresh or loading child is attached here.
        if (pullToRefreshFeature != null) {
            view.addFeature(pullToRefreshFeature);
        }
        // Handlers declared on the list itself create the feature with useSelf true, so drags call
        // this resolver's own callbacks.
        if (eventHandlerCallbacks != null) {
            if (eventHandlerCallbacks.containsKey("onrefresh")) {
                if (pullToRefreshFeature == null) {
                    pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                    setPullRefreshListener(true);
                    view.addFeature(pullToRefreshFeature);
                }
                pullToRefreshFeature.enablePositiveDrag(true);

            }
            if (eventHandlerCallbacks.containsKey("onloading")) {
                if (pullToRefreshFeature == null) {
                    pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                    setPullRefreshListener(true);
                    view.addFeature(pullToRefreshFeature);

                }
                pullToRefreshFeature.enableNegativeDrag(true, R.string.tnode_uik_refresh_arrow, null);
                // Four tip texts for the pull-up states, shown during the negative drag.
                pullToRefreshFeature.setNegativeTips(new String[]{"上拉加载更多内容", "松开加载...", "正在刷新...", "数据加载完毕"});
                pullToRefreshFeature.setNegativeDragAuto(true);
                // With setup true, the "hasMore" style is applied only when data and that style
                // are both present.
                setupPullUpStatus(true);
            }

            // "refreshTextColor" must be a string that Color.parseColor accepts.
            if (pullToRefreshFeature != null && getAttrs().containsKey("refreshTextColor")) {
                if (!TextUtils.isEmpty(String.valueOf(getAttrs().get("refreshTextColor")))) {
                    pullToRefreshFeature.setRefreshViewColor(Color.parseColor(String.valueOf(getAttrs().get("refreshTextColor"))));
                }
            }
        }
        if (!Util.isOverScrollEnabled()) {
            view.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
        // Paired with the unregister posted in onActivityStateChanged when the activity finishes.
        LayoutManager.registerResolver(this);

        return view;
    }


    /**
     * An item counts as wide when its "width" or "min-width" style, converted to pixels, exceeds
     * half of the 750-unit container minus the view's horizontal padding. Items with no styles are
     * never wide, and a missing width or min-width counts as 0.
     */
    private boolean widthThanHalfScreen(BaseViewResolver resolver) {
        HashMap attrs = resolver.getStyles();
        if (attrs == null)
            return false;
        int deviceW = (ResUtil.toPx(getContext(), 750) - viewParams.paddingLeft - viewParams.paddingRight) / 2;

        int width = 0;
        width = Util.getInt(attrs.get("width"), width);
        if (ResUtil.toPx(getContext(), width) > deviceW)
            return true;
        int minWidth = 0;
        minWidth = Util.getInt(attrs.get("min-width"), minWidth);
        if (ResUtil.toPx(getContext(), minWidth) > deviceW)
            return true;
        return false;
    }

    /**
     * Adds rowdecoration below every item and spreads horizontal gaps between columns. The gap is
     * derived once from the first narrow item's width, so all items are assumed to share that
     * width.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * -1 means not yet computed. Once set, the value is kept for the decoration's lifetime.
         * While it is -1, space / 2 evaluates to 0 in Java integer division.
         */
        private int space = -1;
        private String mode = null;

        public ItemDecoration(int rowdecoration, int columndecoration, String mode) {
            this.rowdecoration = rowdecoration;
            this.columndecoration = columndecoration;
            this.mode = mode;
        }

        int rowdecoration;
        int columndecoration;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = ResUtil.toPx(getContext(), rowdecoration);
            // Positions are shifted past header views, so headers get negative positions.
            int position = parent.getChildAdapterPosition(view) - ((TRecyclerView) parent).getHeaderViewsCount();
            int spanSize = spanCount;
            // In staggered mode the span size comes from the layout manager, and -1 means a full
            // row. In grid mode spanSize still equals spanCount here, so the early return only
            // happens for a one-column list.
            if (customStaggeredGridLayoutManager != null) {
                spanSize = customStaggeredGridLayoutManager.getSpanSize(position);
                if (spanSize == -1) {
                    spanSize = spanCount;
                }

            } else if (spanSize == 1) {
                return;
            }
            // Example: container 750, spanCount 2, item width 345. Default mode gives (750 - 690)
            // / 1 = 60, so 30 on each inner edge. "average" gives (750 - 690) / 3 = 20 at the
            // outer edges and 10 on each inner edge. Any other mode leaves space at -1.
            if (space == -1) {
                BaseViewResolver viewResolver = (BaseViewResolver) view.getTag(R.id.layout_manager_cell_tag_id);
                if (viewResolver != null && !widthThanHalfScreen(viewResolver)) {
                    int width = ResUtil.toPx(RecycleViewResolver.this.getContext(), viewResolver.getStyleWidth());
                    int containerTotalWidth = ResUtil.toPx(getContext(), 750) - viewParams.paddingLeft - viewParams.paddingRight;
                    if (mode == null) {
                        space = (containerTotalWidth - (spanCount * width)) / (spanCount - 1);
                    } else if (mode.equals("average")) {
                        space = (containerTotalWidth - (spanCount * width)) / (spanCount + 1);
                    }
                }
            }

            // Staggered branch. Headers are skipped, and full-row items are marked full-span so
            // they cover all columns.
            if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (position < 0)
                    return;
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                if (spanSize == spanCount) {
                    lp.setFullSpan(true);
                }
                int column = lp.getSpanIndex();
                // Default mode puts half the gap on each inner edge, so outer edges touch the
                // container.
                if (mode == null) {
                    if (column == 0) {
                        outRect.right = space / 2;
                    } else if (column == spanSize - 1) {
                        outRect.left = space / 2;
                    } else if (column == spanCount - 1) {
                        outRect.left = space / 2;
                    } else {
                        outRect.left = outRect.right = space / 2;
                    }
                } else if (mode.equals("average")) {
                    if (spanSize == spanCount) {
                        outRect.left = 0;
                        outRect.right = 0;
                    } else if (column == 0) {
                        outRect.left = space;
                        outRect.right = space / 2;
                    } else if (column == spanCount - 1) {
                        outRect.left = space / 2;
                        outRect.right = space;
                    } else {
                        outRect.left = outRect.right = space / 2;
                    }
                }

                return;
            }
            // Grid branch reads the span the lookup cached. A position that is not cached returns
            // -1 and falls to the zero-offset else branch.
            int itemSpanSize = spanCache.get(position, -1);

            if (itemSpanSize == spanSize) {
                outRect.right = 0;
                outRect.left = 0;
            } else if (itemSpanSize == 1) {
                // Single-column items get their offsets from where they sit in their row.
                int state1 = getPositionStateInRow(position);
                if (mode == null) {
                    if (state1 == 0) {
                        outRect.right = space / 2;
                    } else if (state1 == 1) {
                        outRect.left = outRect.right = space / 2;
                    } else {
                        outRect.left = space / 2;
                    }
                } else if (mode.equals("average")) {
                    if (state1 == 0) {
                        outRect.left = space;
                        outRect.right = space / 2;
                    } else if (state1 == 1) {
                        outRect.left = outRect.right = space / 2;
                    } else {
                        outRect.left = space / 2;
                        outRect.right = space;
                    }
                }
            } else {
                outRect.right = 0;
                outRect.left = 0;
            }
        }

        /**
         * Results of getPositionStateInRow for the first, inner and last column of a row.
         */
        private static final int STATE_START = 0;
        private static final int STATE_MIDDLE = 1;
        private static final int STATE_END = 2;

        // Column state of a single-span item, counted from the nearest preceding full-span item.
        private int getPositionStateInRow(int position) {

            // Memoized per position until cleanSpanCache runs.
            int cache = decorationCache.get(position, -1);
            if (cache != -1) {
                return cache;
            }
            // Walks back to the nearest full-span item i, because rows restart after it. Example:
            // spanCount 3, full-span at 2, position 5 gives s1 4 and remain (4 - 2) % 3 = 2, which
            // is END. Position 3 gives remain 0, which is START.
            int s1 = position - 1;
            for (int i = s1; i >= 0; i--) {
                // Positions the lookup has not cached read as 0 here, so they never count as
                // full-span.
                if (spanCache.get(i) == spanCount) {
                    int remain = (s1 - i) % spanCount;
                    if (remain == spanCount - 1) {
                        decorationCache.put(position, STATE_END);
                        return STATE_END;
                    } else if (remain == 0) {
                        decorationCache.put(position, STATE_START);
                        return STATE_START;
                    }
                    decorationCache.put(position, STATE_MIDDLE);
                    return STATE_MIDDLE;
                }
            }
            // With no full-span item before, rows start at position 0. With spanCount 2, even
            // positions are START, odd positions are END, and MIDDLE never occurs.
            int remain = position % spanCount;
            if (remain == spanCount - 1) {
                decorationCache.put(position, STATE_END);
                return STATE_END;
            } else if (remain == 0) {
                decorationCache.put(position, STATE_START);
                return STATE_START;
            }
            decorationCache.put(position, STATE_MIDDLE);
            return STATE_MIDDLE;
        }
    }

    /**
     * Both caches are keyed by position, so they must be cleared when items are inserted, removed
     * or change width. Otherwise spans and offsets stay stale.
     */
    public void cleanSpanCache() {
        spanCache.clear();
        decorationCache.clear();
    }

    /**
     * Gives the staggered span lookup its adapter only if it has none yet. Later adapters are
     * ignored.
     */
    public void setAdapterChanged(RecyclerView.Adapter adapter) {
        if (staggged) {
            if (customStaggeredGridLayoutManager != null) {
                if (customStaggeredGridLayoutManager.getSpanSizeLookup() instanceof CustomSpanSizeLookup) {
                    if (((CustomSpanSizeLookup) customStaggeredGridLayoutManager.getSpanSizeLookup()).getAdapter() == null) {
                        ((CustomSpanSizeLookup) customStaggeredGridLayoutManager.getSpanSizeLookup()).setAdapter(adapter);
                    }
                }
            }
        }
    }

    /**
     * For a section, scans its children in order. The first CellResolver shown under
     * Env.getGlobalData(), either direct or inside a CellsResolver, becomes the template and is
     * added in place of the section. A header met before that cell becomes sectionHeaderResolver.
     * If no cell is shown, the section itself is added.
     */
    @Override
    public void addChild(BaseViewResolver child) {
        if (child instanceof SectionResolver) {
            child.parent = this;
            sectionLoop:
            for (BaseViewResolver resolver : ((SectionResolver) child).children) {
                if (resolver instanceof CellResolver) {
                    resolver.checkIfExpressionState(Env.getGlobalData());
                    if (resolver.isShown) {
                        cellResolver = (CellResolver) resolver;
                        child = resolver;
                        break;
                    }
                }
                if (resolver instanceof HeaderResolver) {
                    sectionHeaderResolver = (HeaderResolver) resolver;
                }
                if (resolver instanceof CellsResolver) {
                    for (BaseViewResolver resolver1 : ((CellsResolver) resolver).children) {
                        if (resolver1 instanceof CellResolver) {
                            resolver1.checkIfExpressionState(Env.getGlobalData());
                            if (resolver1.isShown) {
                                cellResolver = (CellResolver) resolver1;
                                child = resolver1;
                                break sectionLoop;
                            }
                        }
                    }
                }
            }
        } else if (child instanceof CellResolver) {
            cellResolver = (CellResolver) child;
        } else if (child instanceof HeaderResolver) {
            listHeaderResolver = (HeaderResolver) child;
        }
        super.addChild(child);
        // Refresh and loading children install the listener with useSelf false, so drags call
        // their handlers. The feature is attached to the view only in onCreateView.
        if (child instanceof RefreshResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                setPullRefreshListener(false);
            }
            pullToRefreshFeature.enablePositiveDrag(true);
            refreshResolver = child;

        } else if (child instanceof LoadingResolver) {
            if (pullToRefreshFeature == null) {
                pullToRefreshFeature = new DragToRefreshFeature(context, 1);
                setPullRefreshListener(false);
            }
            pullToRefreshFeature.enableNegativeDrag(true, R.string.tnode_uik_refresh_arrow, null);
            pullToRefreshFeature.setNegativeDragAuto(true);
            loadingResolver = child;
        }
    }


    /**
     * useSelf chooses whose handlers a drag calls: this resolver's, or refreshResolver's and
     * loadingResolver's. The drag finishes only when the handler calls back, so a missing handler
     * leaves it in progress.
     */
    private void setPullRefreshListener(final boolean useSelf) {
        pullToRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
                BaseViewResolver obj;
                if (useSelf) {
                    obj = RecycleViewResolver.this;
                } else {
                    obj = refreshResolver;
                }
                if (obj != null && obj.eventHandlerCallbacks != null) {
                    String functionId = obj.eventHandlerCallbacks.get("onrefresh");
                    if (functionId != null) {
                        handleEventWithCallback(RecycleViewResolver.this, functionId, new EventHandlerCallback() {
                            @Override
                            public void onSuccess(Object ret) {
                                pullToRefreshFeature.onDragRefreshComplete();
                            }

                            @Override
                            public void onFail(Object ret) {
                                pullToRefreshFeature.onDragRefreshComplete();
                            }
                        });
                    }
                }
                // Reset even when no handler runs, so the scroll offset restarts after every
                // pull-down.
                totalY = 0;
            }

            @Override
            public void onDragNegative() {
                BaseViewResolver obj;
                if (useSelf) {
                    obj = RecycleViewResolver.this;
                } else {
                    obj = loadingResolver;
                }
                if (obj != null && obj.eventHandlerCallbacks != null) {
                    String functionId = obj.eventHandlerCallbacks.get("onloading");
                    if (functionId != null) {
                        handleEventWithCallback(RecycleViewResolver.this, functionId, new EventHandlerCallback() {
                            @Override
                            public void onSuccess(Object ret) {
                                pullToRefreshFeature.onDragRefreshComplete();
                                // After a successful load, the "hasMore" style is applied
                                // unconditionally. If it is absent, the list is marked as having
                                // no more data.
                                setupPullUpStatus(false);
                            }

                            @Override
                            public void onFail(Object ret) {
                                pullToRefreshFeature.onDragRefreshComplete();
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * noMoreData defaults to true and is the negation of the "hasMore" style. For example, hasMore
     * false marks the footer finished. With setup true, nothing changes unless data and "hasMore"
     * both exist. Callers reach this only after the feature has been created.
     */
    private void setupPullUpStatus(boolean setup) {
        boolean noMoreData = true;
        boolean hasAttr = false;
        HashMap attrs = getStyles();
        if (attrs != null) {
            if (attrs.containsKey("hasMore")) {
                noMoreData = !Util.getBoolean(attrs.get("hasMore"), true);
                hasAttr = true;
            }
        }
        if (setup) {
            if (getData() == null || !hasAttr) {
                return;
            }
        }
        pullToRefreshFeature.setNegativeRefreshFinish(noMoreData);
    }

    /**
     * Runs the refresh handler programmatically, preferring the refresh child's handler over this
     * resolver's. The drag state finishes when the handler calls back.
     */
    public void pullRefresh() {
        BaseViewResolver obj = refreshResolver == null ? this : refreshResolver;
        if (obj != null && obj.eventHandlerCallbacks != null) {
            String functionId = obj.eventHandlerCallbacks.get("onrefresh");
            if (functionId != null) {
                handleEventWithCallback(RecycleViewResolver.this, functionId, new EventHandlerCallback() {
                    @Override
                    public void onSuccess(Object ret) {
                        pullToRefreshFeature.onDragRefreshComplete();
                    }

                    @Override
                    public void onFail(Object ret) {
                        pullToRefreshFeature.onDragRefreshComplete();
                    }
                });
            }
        }
        totalY = 0;
    }

    /**
     * Fires the load handler without a completion callback, so neither the drag state nor the
     * pull-up status is updated here.
     */
    public void loadMore() {
        BaseViewResolver obj = loadingResolver == null ? this : loadingResolver;
        if (obj != null && obj.eventHandlerCallbacks != null) {
            String functionId = obj.eventHandlerCallbacks.get("onloading");
            if (functionId != null) {
                handleEvent(RecycleViewResolver.this, functionId);
            }
        }
    }


    public DragToRefreshFeature getPullToRefreshFeature() {
        return pullToRefreshFeature;
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The "onscrollstatechanged" handler gets the raw RecyclerView scroll state before the
            // cell template is notified.
            if (eventHandlerCallbacks != null) {
                String functionId = eventHandlerCallbacks.get("onscrollstatechanged");
                if (functionId != null) {
                    handleEvent(RecycleViewResolver.this, functionId, newState);
                }
            }
            cellResolver.onScrollStateChanged(recyclerView, newState);
            // Under test config, when a staggered list becomes idle (state 0) near the top, with
            // first child position below 3, the cells are re-rendered.
            if (TestConfig.isEnabled()){
                if (newState==0 && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
                    StaggeredGridLayoutManager layoutManager=(StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                    View firstView=layoutManager.getChildAt(0);
                    if (layoutManager.getPosition(firstView)<3){
                        cellResolver.render(false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Finds the visible range. In staggered mode it takes the minimum first position and
            // maximum last position across the spanCount columns.
            int firstVisibleItem;
            int lastVisibleItem;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) lm).findFirstVisibleItemPosition();
                lastVisibleItem = ((GridLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                lastVisibleItem = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else {
                StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) lm);
                int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
                int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                int minFirstPosition = firstPositions[0];
                for (int i = 1; i < spanCount; i++) {
                    minFirstPosition = Math.min(minFirstPosition, firstPositions[i]);
                }
                int maxLastPosition = lastPositions[0];
                for (int i = 1; i < spanCount; i++) {
                    maxLastPosition = Math.max(maxLastPosition, lastPositions[i]);
                }
                firstVisibleItem = minFirstPosition;
                lastVisibleItem = maxLastPosition;
            }
            // An "onscroll" handler receives the visible range. Otherwise
            // RECYCLE_VIEW_SCROLL_EVENT carries totalY and 300. Neither fires when the resolver
            // has no handlers at all.
            if (eventHandlerCallbacks != null) {
                String functionId = eventHandlerCallbacks.get("onscroll");
                if (functionId != null) {
                    RecycleViewResolver.this.handleEvent(RecycleViewResolver.this, functionId, firstVisibleItem, lastVisibleItem);
                } else {
                    totalY = totalY + dy;
                    if (totalY < 0) {
                        totalY = 0;
                    } else if (firstVisibleItem == 0 && lm.getChildCount() > 0) {
                        TRecyclerView recyclerView1 = (TRecyclerView) recyclerView;
                        int finalFirst = 0;
                        if (recyclerView1.getHeaderViewsCount() > 0) {
                            finalFirst = recyclerView1.getHeaderViewsCount();
                        }
                        if (lm.getChildCount() > finalFirst && lm.getChildAt(finalFirst).getTop() > 0) {
                            totalY = 0;
                        }
                    }
                    RecycleViewResolver.this.handleEvent(RecycleViewResolver.this, RECYCLE_VIEW_SCROLL_EVENT, totalY, 300);
                }
            }
            // The cell template receives header-adjusted positions with an exclusive end. Example:
            // 1 header, visible 1 to 4 gives 0 to 4.
            int headerCount = ((TRecyclerView) RecycleViewResolver.this.view).getHeaderViewsCount();
            cellResolver.onScroll(firstVisibleItem - headerCount, lastVisibleItem + 1 - headerCount, dy > 0);
            lastIsScrollUp = dy > 0;
        }
    }

    public final static String RECYCLE_VIEW_SCROLL_EVENT = "recycleScroll";


    /**
     * The recycled item's resolver is tagged on its view. The template's "onwilldisappear" handler
     * is fired for that item, which is then marked invisible with the current scroll state.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        BaseViewResolver cellViewResolver = (BaseViewResolver) holder.itemView.getTag(R.id.layout_manager_cell_tag_id);
        if (cellViewResolver != null) {
            if (cellResolver.eventHandlerCallbacks != null) {
                String functionId = cellResolver.eventHandlerCallbacks.get("onwilldisappear");
                if (functionId != null) {
                    handleEvent(cellViewResolver, functionId);
                }
            }
            cellViewResolver.onVisibilityChanged(false, cellResolver.scrollState);
        }
    }

    /**
     * Before the normal update, the section header gets this list's default value and data,
     * falling back to defaultValue when data is null. The list header's internal resolver is only
     * fetched.
     */
    @Override
    public RepeatResult updateViewHierarchy(JSONObject data) {
        if (listHeaderResolver != null) {
            listHeaderResolver.getInternalViewResolver();
        }
        if (sectionHeaderResolver != null) {
            BaseViewResolver viewResolver = sectionHeaderResolver.getInternalViewResolver();
            if (viewResolver.getDefaultValue() == null) {
                viewResolver.setDefaultValue(this.defaultValue);
            }
            sectionHeaderResolver.checkIfExpressionState(data == null ? defaultValue : data);
            sectionHeaderResolver.data = data == null ? defaultValue : data;
        }
        return super.updateViewHierarchy(data);
    }

    /**
     * The section header is searched first, so its ids shadow matching ids in the rest of the
     * tree.
     */
    @Override
    public ViewResolver findViewResolverById(String id) {
        ViewResolver tmp = null;
        if (sectionHeaderResolver != null) {
            tmp = sectionHeaderResolver.findViewResolverById(id);
        }
        return tmp == null ? super.findViewResolverById(id) : tmp;
    }

    /**
     * Assumes more data, so load-more stays enabled.
     */
    public void notifyPullRefreshComplete() {
        notifyPullRefreshComplete(true);
    }


    /**
     * No-op without a drag feature. hasMore false marks the pull-up footer finished.
     */
    public void notifyPullRefreshComplete(boolean hasMore) {
        if (pullToRefreshFeature != null) {
            pullToRefreshFeature.onDragRefreshComplete();
            pullToRefreshFeature.setNegativeRefreshFinish(!hasMore);
        }
    }

    /**
     * Both data operations are no-ops until addChild has found a cell template.
     */
    public void appendData(JSONArray jsonArray) {
        if (cellResolver != null) {
            cellResolver.appendData(jsonArray);
        }
    }

    public void removeItem(int index) {
        if (cellResolver != null) {
            cellResolver.removeItem(index);
        }
    }


    /**
     * When a pause means the activity is finishing, the cell template is released. The context
     * must be an Activity for this check.
     */
    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus state) {
        super.onActivityStateChanged(state);
        switch (state) {
            case PAUSED:
                if (((Activity) context).isFinishing()) {
                    if (cellResolver != null) {
                        cellResolver.release();
                    }
                    // Unregistering is posted to the view's queue, so it runs after the current
                    // frame's work.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            LayoutManager.unregisterResolver(RecycleViewResolver.this);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void refresh() {
        if (cellResolver != null) {
            cellResolver.refresh();
        }
    }

    /**
     * The list draws no background drawable of its own.
     */
    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    /**
     * Children are added to the Yoga layout tree.
     */
    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }


}
