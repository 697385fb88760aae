/*
 * Turns a JSON array bound by the "repeat" expression into rows of the ListView or RecyclerView
 * owned by the parent resolver. updateViewHierarchy evaluates the array, creates the CellAdapter
 * and ViewResolverPool, and starts a background preload; render then installs a ListViewAdapter or
 * RecyclerViewAdapter on the parent view, or notifies the installed one. CellAdapter maps
 * positions to items and view types, and an optional section header at position 0 shifts every
 * item index by headerCount. PreloadTask clones and lays out resolvers for upcoming positions off
 * the UI thread and stores them by position, and the adapters take them under a shared lock.
 * Scroll callbacks start further preloads and pause or resume visible cells.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaEdge;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.databinding.DataBinding;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

@Keep
public class CellResolver extends ViewGroupResolver {
    /**
     * Upper bound on view types in identifier mode: getViewTypeCount2 reports it, and
     * getItemViewType2 stops handing out new types once it is reached.
     */
    private static final int MAX_CELL_ITEM_TYPE_COUNT = 30;
    /**
     * View type used when no child template matches an item or the identifier type limit is hit;
     * both adapters then show a bare View for that position.
     */
    private static final int INVALID_VIEW_TYPE = -100;
    /**
     * Last result of the repeat expression, or null when it did not evaluate to a JSONArray.
     */
    private JSONArray data;
    protected CellAdapter adapter;
    private ViewResolverPool viewResolverPool;//对象池
    private BaseViewResolver rootLayout;
    private Handler handler;
    /**
     * Set only when the adapter is first created, for a ListViewResolver parent with a single
     * child whose binding template has an "identifier". In this mode each distinct identifier
     * value is its own view type, and every cell is cloned from children.get(0) with that
     * identifier.
     */
    private boolean cellTypeKeyWordMode = false;
    private String cellTypeKeyWord;
    private boolean preLoadHeight;
    /**
     * Last reported scroll state; onScrollResume compares it with both the AbsListView and the
     * RecyclerView constants.
     */
    int scrollState = 0;

    @Keep
    public CellResolver(Context context) {
        super(context);
    }

    /**
     * Rows are the views of cloned cell resolvers, so this resolver builds no view of its own.
     */
    @Override
    public View onCreateView() {
        return null;
    }

    /**
     * The children are templates for cloning, not yoga children of this node.
     */
    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public void render(boolean update) {
        // Created on the thread that calls render; the Runnables posted from getView and
        // onBindViewHolder run on that thread.
        if (handler == null) handler = new Handler();
        // The first render installs an adapter on the parent's view. The adapter is created in
        // updateViewHierarchy, so that must run before render.
        if (adapter.listAdapter == null && adapter.recyclerAdapter == null) {
            adapter.setupAdapter(parent);
        } else if (!update) {
            // RecyclerView parents have their span cache cleared and are told about the adapter
            // before the data change is announced.
            if (adapter.recyclerAdapter != null) {
                ((RecycleViewResolver) parent).cleanSpanCache();
                ((RecycleViewResolver) parent).setAdapterChanged(adapter.recyclerAdapter);
            }
            // Every position counts as newly appearing again, so the next bind of each position
            // rebinds its data even when the row already holds the same item.
            adapter.resetAppearing();
            adapter.notifyChanged();
        }
    }

    @Override
    public void refresh() {
        // Re-announces the same data; unlike removeItem, neither the view type cache nor the
        // preloaded resolvers are dropped.
        if (adapter != null) {
            adapter.resetAppearing();
            adapter.notifyChanged();
        }
    }

    /**
     * Appended items only add positions at the end, so view types cached for earlier positions
     * stay valid. The first append adopts the given array itself as items; later appends add into
     * the existing items array, which is the array passed to setData.
     */
    public void appendData(JSONArray data) {
        if (adapter != null) {
            if (adapter.items == null) adapter.items = data;
            else adapter.items.addAll(data);
            adapter.notifyChanged();
        }
    }

    /**
     * Index counts within the items array, without the header offset. Positions after it shift
     * down by one, so the per-position view type cache and the resolvers preloaded by position are
     * dropped first. Those caches are already cleared when an out-of-range index is logged.
     */
    public void removeItem(int index) {
        if (adapter != null && adapter.items != null) {
            try {
                adapter.viewTypeCache.clear();
                viewResolverPool.clearAll();
                adapter.items.remove(index);
                if (adapter.recyclerAdapter != null) {
                    ((RecycleViewResolver) parent).cleanSpanCache();
                }
                adapter.notifyChanged();
            } catch (IndexOutOfBoundsException e) {
                TNodeLog.error("LayoutManager", "remove failed:" + e.getMessage());
            }
        }
    }

    /**
     * When true, binding the second-to-last position makes the parent's loadMore run.
     */
    public void setPreLoadHeight(boolean preLoadHeight) {
        this.preLoadHeight = preLoadHeight;
    }

    @Override
    public RepeatResult updateViewHierarchy(JSONObject dataJson) {
        // Does nothing without a repeat expression; always returns null.
        String repeat = getRepeat();
        if (repeat != null) {
            Object result = DataBinding.evaluate(repeat, dataJson, options, index, filterHandler);
            if (result != null && result instanceof JSONArray) {
                this.data = (JSONArray) result;

            } else {
                this.data = null;
            }
            doBindDataInternal(dataJson);//body布局
            setupViewParams();//style
            applyStyleForNode();//style
            // The adapter is built only once. Identifier mode is decided at that moment and is not
            // re-checked on later updates.
            if (adapter == null) {
                if (parent instanceof ListViewResolver && children.size() == 1 &&
                        (cellTypeKeyWord = dataBindingTemplate.get("identifier")) != null) {
                    this.cellTypeKeyWordMode = true;
                }
                adapter = new CellAdapter();
            }
            // Created after the adapter because its constructor reads cellTypeKeyWordMode to size
            // the per-type pools; the size is then fixed for this resolver's life.
            if (viewResolverPool == null) {
                viewResolverPool = new ViewResolverPool();
            }
            // setData clears cached view types and recomputes headerCount. clearAll then cancels a
            // running preload and drops resolvers laid out for the previous data's positions.
            adapter.setData(data);
            viewResolverPool.clearAll();
            //preload
            if (data != null && !data.isEmpty()) {
                // Clearing the task forces startPreload to launch; ahead preloads ten positions
                // downward from the last bound position.
                viewResolverPool.preloadTask = null;
                viewResolverPool.startPreload(adapter.currentPosition, true, true);
            }
        }
        return null;
    }

    /**
     * Downward scrolls preload from the last visible position, upward scrolls from the first;
     * startPreload may keep the running task instead.
     */
    public void onScroll(int begin, int last, boolean down) {
        if (down) {
            viewResolverPool.startPreload(last, down, false);
        } else {
            int index = begin;
            viewResolverPool.startPreload(index, down, false);
        }
    }

    public void onScrollStateChanged(ViewGroup group, int scrollState) {
        this.scrollState = scrollState;
        // Cells paused by onScrollResume during a fling are resumed here once scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            //resume all visible cells once scrolling stops
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only rows created with a resolver carry this tag; placeholder views return null
                // and are skipped.
                BaseViewResolver viewResolver = (BaseViewResolver) group.getChildAt(i).getTag(R.id.layout_manager_cell_tag_id);
                if (viewResolver != null) {
                    viewResolver.resume(true);
                }
            }
        }
    }

    /**
     * Holds two stores. resolvers maps an adapter position to a resolver already laid out for that
     * item and is guarded by lock. pools keeps, per view type without the header offset, up to
     * five resolvers without a view for the preload task to reuse.
     */
    private class ViewResolverPool {
        private SparseArray<BaseViewResolver> resolvers = new SparseArray<>();
        private Pools.SynchronizedPool<BaseViewResolver>[] pools;
        private ReentrantLock lock = new ReentrantLock();
        private PreloadTask preloadTask;

        ViewResolverPool() {
            if (cellTypeKeyWordMode) {
                pools = new Pools.SynchronizedPool[MAX_CELL_ITEM_TYPE_COUNT];
            } else {
                // In condition mode a pool index equals the child index a resolver was cloned
                // from.
                pools = new Pools.SynchronizedPool[CellResolver.this.children.size()];
            }
        }

        /**
         * Removes and returns the resolver preloaded for pos. If none is stored but the preload
         * thread is laying out exactly this position, the caller waits up to 100 ms on
         * adapter.lock for doInBackground's notify and looks again. Null tells the caller to clone
         * and bind a resolver itself.
         */
        public BaseViewResolver take(int pos) {
            BaseViewResolver result = null;
            //try to return preload pre resolver first
            try {
                lock.lock();
                result = resolvers.get(pos);
                if (result != null) resolvers.remove(pos);
            } finally {
                lock.unlock();
            }
            if (result == null && adapter.loadingPosition == pos) {//wait for one time
                synchronized (adapter.lock) {
                    // Tells the preload loop which position to notify about once it finishes
                    // storing it.
                    adapter.waitingPosition = pos;
                    try {
                        // The wait is bounded, so a missed notify delays the row by at most 100
                        // ms.
                        adapter.lock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                adapter.waitingPosition = -1;
                try {
                    lock.lock();
                    result = resolvers.get(pos);
                    if (result != null) resolvers.remove(pos);
                } finally {
                    lock.unlock();
                }
                TNodeLog.debug("wait for" + pos + " resolver: " + result);
            } else {
                TNodeLog.debug("not hit" + pos);
            }
            return result;
        }

        /**
         * Only resolvers without a view are pooled, after their yoga node is cleaned; a resolver
         * already holding a view is not kept. Nothing is pooled after release has set pools to
         * null or while the context Activity is finishing.
         */
        public void recycle(int type, BaseViewResolver resolver) {
            if (pools == null) return;
            if (context != null && ((Activity) context).isFinishing()) return;
            // Pools are created lazily; the second check inside the synchronized block keeps two
            // threads from both creating one for the same type.
            if (pools[type] == null) {
                synchronized (pools) {
                    if (pools[type] == null) {
                        pools[type] = new Pools.SynchronizedPool<>(5);
                    }
                }
            }
            try {
                if (resolver.getView() == null) {
                    resolver.cleanYogaNode();
                    pools[type].release(resolver);
                }
            } catch (Exception e) {
                TNodeLog.error("LayoutManager", "failed to release viewResolver");
            }
        }

        /**
         * Returns null when the pool for the type is empty, when release has run, or while the
         * Activity is finishing.
         */
        public BaseViewResolver acquireFromPool(int type) {
            if (pools == null) return null;
            if (context != null && ((Activity) context).isFinishing()) return null;
            if (pools[type] == null) {
                synchronized (pools) {
                    if (pools[type] == null) {
                        pools[type] = new Pools.SynchronizedPool<>(5);
                    }
                }
            }
            return pools[type].acquire();
        }

        /**
         * Flags the running task cancelled so it recycles its in-flight resolver and stops at its
         * next check, then empties the position map.
         */
        public void clearAll() {
            try {
                lock.lock();
                if (preloadTask != null) preloadTask.cancelled = true;
                if (resolvers.size() != 0) {
                    //return all resolvers to pool
                    for (int j = 0; j < resolvers.size(); j++) {
                        BaseViewResolver resolver = resolvers.valueAt(j);
                        //do not release cellTypeKeyWordMode resolver
                        if (!cellTypeKeyWordMode) {
                            for (int i = 0; i < children.size(); i++) {
                                // The matching child index is the pool index, the same value
                                // getItemViewType2 yields minus headerCount.
                                if (resolver.cloneFrom == children.get(i)) {
                                    viewResolverPool.recycle(i, resolver);
                                }
                            }
                        }
                    }
                }
                resolvers.clear();
            } finally {
                lock.unlock();
            }
        }

        public void startPreload(int pos, boolean down, boolean ahead) {
            // A running task in the same direction that is less than five positions away is kept.
            // Example: a downward task at currentIndex 20 and a downward request at 23 gives 3, so
            // nothing starts; a request at 26 gives 6 and starts a new task. Upward, with
            // currentIndex 20 and pos 17, 20 - 17 + 1 = 4 keeps the task.
            boolean taskFinished = false;
            if (preloadTask == null) {
                taskFinished = true;
            } else if (down == preloadTask.down && (down ? pos - preloadTask.currentIndex : preloadTask.currentIndex - pos + 1) < 5) {
                taskFinished = false;
            } else {
                taskFinished = true;
            }
            if (!taskFinished) return;
            // An upward task starts one position above pos.
            preloadTask = new PreloadTask(down ? pos : pos - 1, down, ahead);
            preloadTask.execute();
        }

        /**
         * One preload pass. doInBackground lays out up to count positions in one direction and
         * stores each result in resolvers, while clearAll may cancel it from the UI thread.
         */
        private class PreloadTask extends AsyncTask {
            private boolean down;
            private int startIndex;
            private int currentIndex;
            private boolean ahead;
            /**
             * Volatile because clearAll and release set it from the UI thread while doInBackground
             * reads it.
             */
            private volatile boolean cancelled = false;

            public PreloadTask(int pos, boolean down, boolean ahead) {
                this.startIndex = pos;
                this.down = down;
                this.ahead = ahead;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // A flag set before the background work starts is cleared, so cancellation only
                // stops a pass already running.
                if (cancelled) cancelled = false;
                if (down) {
                    // Clamped to the last bound position: a downward pass never starts above it,
                    // an upward pass never below it. Example: startIndex 12 and currentPosition 18
                    // give 18 going down, 12 going up.
                    currentIndex = Math.max(startIndex, adapter.currentPosition);
                } else {
                    currentIndex = Math.min(startIndex, adapter.currentPosition);
                }
                // An ahead pass covers ten positions, a scroll-driven pass five.
                int count = ahead ? 10 : 5;
                int curPos;
                BaseViewResolver viewResolver;
                int type;
                for (int i = 0; i < count; i++) {
                    curPos = down ? currentIndex + i : currentIndex - i;
                    // Positions outside the data and the header position are skipped; the header
                    // is bound from the section header itself.
                    if (curPos <= -1 || curPos >= adapter.getCount2() || adapter.isHeaderPosition(curPos)) continue;
                    try {
                        lock.lock();
                        BaseViewResolver resolver = resolvers.get(curPos);
                        if (resolver != null) {
                            // Returning from inside the try still runs the finally block, so the
                            // lock is released for already preloaded positions.
                            continue;
                        }
                    } finally {
                        lock.unlock();
                    }

                    // Marks the position in progress so take() on the UI thread knows to wait for
                    // it.
                    adapter.loadingPosition = curPos;
                    Object item = adapter.getItem2(curPos);
                    type = 0;
                    viewResolver = null;
                    try {
                        // Subtracting the header offset gives the child or pool index;
                        // INVALID_VIEW_TYPE gives a negative value and is skipped.
                        type = adapter.getItemViewType2(curPos) - adapter.headerCount;
                        if (type < 0) {
                            adapter.loadingPosition = -1;
                            TNodeLog.error("LayoutManager", "type is -1 which should not be happened");
                            continue;
                        }
                        viewResolver = acquireFromPool(type);
                        // With more than fifteen positions stored, a stored resolver of the same
                        // type is taken instead, and its result replaces what acquireFromPool
                        // returned.
                        if (resolvers.size() > 15) {
                            viewResolver = findCachedResolver(type, down);
                        }
                        if (viewResolver == null) {
                            if (cellTypeKeyWordMode) {
                                // Identifier mode clones child 0 configured for this item's
                                // identifier.
                                viewResolver = ((ViewGroupResolver) children.get(0)).cloneViewResolver(cellTypeKeyWord, (JSONObject) item);
                            } else {
                                viewResolver = children.get(type).cloneViewResolver();
                            }
                        }
                        viewResolver.listItemView = true;
                        viewResolver.index = curPos - adapter.headerCount;
                        viewResolver.cellIndex = curPos - adapter.headerCount;
                        if (adapter.listAdapter != null || adapter.recyclerAdapter != null) {
                            // Width is the parent's content width, only once an adapter is
                            // installed. Example: layout width 375 with left and right padding of
                            // 10 gives 355.
                            viewResolver.setNodeWidth(node.getParent().getLayoutWidth() - node.getParent().getLayoutPadding(YogaEdge.LEFT) - node.getParent().getLayoutPadding(YogaEdge.RIGHT));
                        }
                        // Layout runs here on the background thread, so the UI thread only needs
                        // to render the stored resolver.
                        viewResolver.calculateLayout((JSONObject) item);
                    } catch (Exception e) {
                        TNodeLog.error("LayoutManager", "doInBackground: " + e.getMessage());
                        // A failed layout stores nothing for the position, and the adapter binds
                        // it itself.
                        viewResolver = null;
                    }
                    try {
                        lock.lock();
                        // Checked under the same lock clearAll holds: a resolver stored before
                        // clearAll is dropped by clearAll, and one finished afterwards is recycled
                        // here.
                        if (cancelled) {
                            if (viewResolver != null) recycle(type, viewResolver);
                            adapter.loadingPosition = -1;
                            return null;
                        }
                        if (viewResolver != null) try {
                            resolvers.put(curPos, viewResolver);
                        } catch (Exception e) {
                        }
                        adapter.loadingPosition = -1;
                    } finally {
                        lock.unlock();
                        // Runs after the lock is released whether or not a resolver was stored, so
                        // a waiting take() wakes and looks again.
                        if (adapter.waitingPosition == curPos) {//need notify
                            synchronized (adapter.lock) {
                                adapter.lock.notify();
                            }
                        }
                    }
                }
                return null;
            }

            /**
             * Removes and returns a stored resolver whose type matches, scanning positions from
             * lowest when moving down and from highest when moving up, as SparseArray keeps its
             * keys sorted. In identifier mode the type is recomputed from the resolver's own data
             * through typeIndexMap.
             */
            private BaseViewResolver findCachedResolver(int type, boolean down) {
                try {
                    lock.lock();
                    BaseViewResolver resolver = null;
                    Object id = null;
                    if (down) {
                        int size = resolvers.size();
                        for (int i = 0; i < size; i++) {
                            resolver = resolvers.valueAt(i);
                            if (resolver == null) continue;
                            if (cellTypeKeyWordMode) {
                                id = DataBinding.evaluate(cellTypeKeyWord, resolver.data, options, index, filterHandler);
                                if (adapter.typeIndexMap.get(id) == type) {
                                    resolvers.removeAt(i);
                                    return resolver;
                                }
                            } else if (resolver.cloneFrom == children.get(type)) {
                                resolvers.removeAt(i);
                                return resolver;
                            }
                        }
                    } else {
                        for (int j = resolvers.size() - 1; j >= 0; j--) {
                            resolver = resolvers.valueAt(j);
                            if (resolver == null) continue;
                            if (cellTypeKeyWordMode) {
                                id = DataBinding.evaluate(cellTypeKeyWord, resolver.data, options, index, filterHandler);
                                if (adapter.typeIndexMap.get(id) == type) {
                                    resolvers.removeAt(j);
                                    return resolver;
                                }
                            } else if (resolver.cloneFrom == children.get(type)) {
                                resolvers.removeAt(j);
                                return resolver;
                            }
                        }
                    }
                } finally {
                    lock.unlock();
                }
                return null;
            }
        }
    }

    /**
     * Position, item and view type logic shared by both adapter kinds. With headerCount 1,
     * position 0 is the section header with view type 0, position p shows items[p - 1], and item
     * view types start at 1.
     */
    public class CellAdapter {
        private JSONArray items;
        private BaseAdapter listAdapter;
        private RecyclerView.Adapter recyclerAdapter;
        private HeaderResolver sectionHeader;
        /**
         * Variables used by the "if" expressions evaluated so far; their values for an item,
         * joined, form the key under which typeIndexMap caches a view type.
         */
        private String[] conditionKeys;
        /**
         * Positions not yet bound since the last resetAppearing; binding one forces its data to be
         * rebound.
         */
        private HashSet<Integer> appearPositions;
        private volatile int headerCount = 0;
        /**
         * In identifier mode maps an identifier value to its type index without the header offset;
         * in condition mode maps a condition key to a full view type, offset included.
         */
        private HashMap<Object, Integer> typeIndexMap = new HashMap<>();
        private SparseIntArray viewTypeCache = new SparseIntArray();
        private StringBuilder keyBuilder = new StringBuilder();
        /**
         * Last position bound by either adapter; preload passes start from it.
         */
        private volatile int currentPosition;
        /**
         * Position the preload thread is laying out, or -1; read by take() on the UI thread.
         */
        private volatile int loadingPosition = -1;
        /**
         * Position take() is waiting for, or -1; the preload loop notifies adapter.lock when it
         * finishes that position.
         */
        private volatile int waitingPosition = -1;
        private volatile Object lock = new Object();

        public RecyclerViewAdapter getRecyclerAdapter() {
            return (RecyclerViewAdapter) recyclerAdapter;
        }

        public void resetAppearing() {
            // Fills the set with every position, header included, so its cost grows with the item
            // count.
            appearPositions = new HashSet<>();
            for (int i = 0; i < getCount2(); i++) {
                appearPositions.add(i);
            }
        }

        public boolean isAppearing(int pos) {
            if (appearPositions != null) {
                return appearPositions.contains(pos);
            }
            return false;
        }

        public void markAppeared(int pos) {
            if (appearPositions != null) {
                appearPositions.remove(pos);
            }
        }

        /**
         * Parents of other types get no adapter, so both fields stay null and render tries again
         * next time.
         */
        public void setupAdapter(BaseViewResolver tnodeParent) {
            if (tnodeParent instanceof ListViewResolver) {
                this.listAdapter = new ListViewAdapter(this);
                ((ListView) tnodeParent.view).setAdapter(listAdapter);
            } else if (tnodeParent instanceof RecycleViewResolver) {
                this.recyclerAdapter = new RecyclerViewAdapter(this);
                RecyclerView recyclerView = (RecyclerView) tnodeParent.view;
                recyclerView.setAdapter(recyclerAdapter);
                ((RecycleViewResolver) tnodeParent).setAdapterChanged(recyclerAdapter);
            }
        }

        /**
         * headerCount becomes 1 only when the parent has a section header that is shown.
         */
        public void setData(JSONArray data) {
            viewTypeCache.clear();
            this.items = data;
            int lastHeaderCount = headerCount;
            if (parent instanceof ListViewResolver) sectionHeader = ((ListViewResolver) parent).sectionHeaderResolver;
            else if (parent instanceof RecycleViewResolver) sectionHeader = ((RecycleViewResolver) parent).sectionHeaderResolver;
            if (sectionHeader != null && sectionHeader.isShown) {
                headerCount = 1;
            } else headerCount = 0;
            // Types cached under condition keys include the header offset, so they are stale once
            // the header appears or disappears.
            if (lastHeaderCount != headerCount) typeIndexMap.clear();//should clear if header status changed
        }

        public void notifyChanged() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            } else if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }

        public int getCount2() {
            // A shown header still counts as one row when there are no items.
            if (items == null) return headerCount;
            return items.size() + headerCount;
        }

        /**
         * Maps a position to its item; example: with a header, position 3 returns items.get(2).
         * Each call also merges boundDataMap into a JSONObject item, so the item itself is
         * modified.
         */
        public Object getItem2(int position) {
            if (isHeaderPosition(position)) {
                return sectionHeader.data;
            }
            if (items == null) return null;
            if (position - headerCount < 0) return null;
            Object data = items.get(position - headerCount);
            if (boundDataMap != null && data instanceof JSONObject) {
                ((JSONObject) data).putAll(boundDataMap);
            }
            return data;
        }

        /**
         * Ids are positions, so an item's id changes when earlier items are removed.
         */
        public long getItemId2(int position) {
            return position;
        }

        /**
         * Returns the template child for the position, not a clone; null for an invalid type.
         */
        public BaseViewResolver getItemResolver(int position) {
            int viewType = getItemViewType2(position);
            if (viewType == INVALID_VIEW_TYPE) return null;
            if (isHeaderPosition(position)) {
                return sectionHeader.getInternalViewResolver();
            } else {
                return children.get(viewType - headerCount);
            }
        }

        /**
         * Synchronized because the UI thread and the preload thread both call it; results are
         * cached per position until setData or removeItem clear the cache.
         */
        public synchronized int getItemViewType2(int position) {
            int cacheType = viewTypeCache.get(position, -1);
            if (cacheType != -1) return cacheType;
            if (isHeaderPosition(position)) {
                viewTypeCache.put(position, 0);
                sectionHeader.getInternalViewResolver();
                return 0;
            }

            // Items that are not JSON objects always take the first item type, headerCount.
            Object item = getItem2(position);
            if (!(item instanceof JSONObject)) {
                BaseViewResolver viewResolver = children.get(0);
                // A TemplateResolver child is replaced in children by its resolved internal
                // resolver, re-parented to this resolver, so later lookups and clones use the
                // resolved one.
                if (viewResolver instanceof TemplateResolver) {
                    TemplateResolver templateResolver = (TemplateResolver) viewResolver;
                    try {
                        viewResolver = templateResolver.getInternalViewResolver(true);
                        children.set(0, viewResolver);
                        viewResolver.parent = CellResolver.this;
                    } catch (Exception e) {
                        TNodeLog.error("LayoutManager", e.getMessage());
                    }
                }
                viewTypeCache.put(position, headerCount);
                return headerCount;
            }
            JSONObject dataObj = (JSONObject) item;
            if (CellResolver.this.cellTypeKeyWordMode) {
                BaseViewResolver viewResolver = children.get(0);
                if (viewResolver instanceof TemplateResolver) {
                    TemplateResolver templateResolver = (TemplateResolver) viewResolver;
                    try {
                        viewResolver = templateResolver.getInternalViewResolver(true);
                        children.set(0, viewResolver);
                        viewResolver.parent = CellResolver.this;
                    } catch (Exception e) {
                        TNodeLog.error("LayoutManager", "fail to getInternalViewResolver " + e.getMessage());
                    }
                }
                Object id = DataBinding.evaluate(cellTypeKeyWord, dataObj, options, index, filterHandler);
                int type;
                Integer tmp = typeIndexMap.get(id);
                if (tmp != null) {
                    type = tmp + headerCount;
                } else {
                    // A new identifier gets the next index in order of first appearance. For
                    // example, with headerCount 1, the ids "a" and "b" get types 1 and 2. Once
                    // MAX_CELL_ITEM_TYPE_COUNT types are in use, further ids get INVALID_VIEW_TYPE.
                    if (typeIndexMap.size() + headerCount >= MAX_CELL_ITEM_TYPE_COUNT) {
                        viewTypeCache.put(position, INVALID_VIEW_TYPE);
                        return INVALID_VIEW_TYPE;
                    }
                    type = typeIndexMap.size() + headerCount;
                    typeIndexMap.put(id, typeIndexMap.size());
                }
                viewTypeCache.put(position, type);
                return type;
            } else {
                // Children are tested in order and the first whose "if" holds gives type
                // headerCount plus its index. Example: a header and children A (if x == 1) and B
                // (if x == 2); an item with x 2 fails A, moving type from 1 to 2, and B returns 2.
                String keyWord = null;
                int type = headerCount;
                Integer cacheType2 = null;
                if (conditionKeys != null) {
                    keyWord = conditionKeyWord(dataObj);
                    // A key seen before returns its type without evaluating any condition.
                    cacheType2 = typeIndexMap.get(keyWord);
                    if (cacheType2 != null) {
                        viewTypeCache.put(position, cacheType2);
                        return cacheType2;
                    }
                }
                for (int i = 0; i < children.size(); i++) {
                    BaseViewResolver viewResolver = children.get(i);
                    if (viewResolver instanceof TemplateResolver) {
                        TemplateResolver templateResolver = (TemplateResolver) viewResolver;
                        try {
                            viewResolver = templateResolver.getInternalViewResolver(true);
                            children.set(i, viewResolver);
                            viewResolver.parent = CellResolver.this;
                        } catch (Exception e) {
                            TNodeLog.error("LayoutManager", "fail to getInternalViewResolver " + e.getMessage());
                            // A child that fails to resolve still uses up its type number, so
                            // later children keep their indexes.
                            type++;
                            continue;
                        }
                    }
                    // A child without a binding template matches every item and yields
                    // headerCount.
                    if (viewResolver.dataBindingTemplate == null) {//静态的，没有基于数据的条件分支
                        viewTypeCache.put(position, headerCount);
                        return headerCount;
                    }
                    String ifCondition = viewResolver.dataBindingTemplate.get("if");
                    if (ifCondition == null) {//静态的,没有基于数据的条件分支
                        viewTypeCache.put(position, headerCount);
                        return headerCount;
                    } else {
                        boolean hasIndex = ifCondition.contains("$.index");
                        // The condition variables of every "if" expression evaluated so far are
                        // merged. An expression that uses $.index is never cached by key, because its
                        // result depends on position.
                        if (!hasIndex) {
                            conditionKeys = mergeConditionKeys(conditionKeys, DataBinding.extractVariables(ifCondition));
                        }//else 动态表达式
                        // The index passed is the item's position within items, without the
                        // header.
                        if (viewResolver.checkIfExpressionStateInternal(dataObj, position - adapter.headerCount)) {
                            if (!hasIndex) {
                                keyWord = conditionKeyWord(dataObj);
                                typeIndexMap.put(keyWord, type);
                            }
                            viewTypeCache.put(position, type);
                            return type;
                        } else {//不满足条件，寻找下一个
                            type++;
                            continue;
                        }
                    }
                }
                // No child matched; the position is cached as invalid and shown as a bare view.
                viewTypeCache.put(position, INVALID_VIEW_TYPE);
                return INVALID_VIEW_TYPE;
            }
        }

        /**
         * In condition mode the header slot is counted whenever a section header resolver exists,
         * shown or not.
         */
        public int getViewTypeCount2() {
            if (cellTypeKeyWordMode) {
                return MAX_CELL_ITEM_TYPE_COUNT;
            } else {
                int type = sectionHeader != null ? 1 : 0;
                return CellResolver.this.children.size() + type;
            }
        }

        private boolean isHeaderPosition(int position) {
            return position == 0 && headerCount == 1;
        }

        private boolean isHeaderItem(int viewType) {
            return headerCount == 1 && viewType == 0;
        }

        /**
         * The values of conditionKeys evaluated against the item, concatenated.
         */
        private String conditionKeyWord(JSONObject dataObj) {
            // keyBuilder is shared state; its only caller, getItemViewType2, is synchronized.
            // Example: two keys whose values are "a" and "b" give "ab", and a null value adds
            // "null".
            keyBuilder.setLength(0);
            for (String conditionKey : conditionKeys) {
                keyBuilder.append(DataBinding.evaluate(conditionKey, dataObj, options, index, filterHandler));
            }
            return keyBuilder.toString();
        }

        /**
         * Returns the existing array when no new variable is added, keeping typeIndexMap. Example:
         * keys [a] merged with [a, b] yields [a, b] and clears the map.
         */
        private String[] mergeConditionKeys(String[] keys, String[] added) {
            LinkedHashSet<String> merged = new LinkedHashSet<>();
            if (keys != null) Collections.addAll(merged, keys);
            if (added != null) Collections.addAll(merged, added);
            if (keys != null && merged.size() == keys.length) return keys;
            // Keys built from a smaller variable set are no longer comparable.
            typeIndexMap.clear();
            return merged.toArray(new String[merged.size()]);
        }

        private void onWillAppear(BaseViewResolver viewResolver) {
            // The "onwillappear" handler is called for every bind, not only for new rows.
            if (eventHandlerCallbacks != null) {
                String onWillAppear = eventHandlerCallbacks.get("onwillappear");
                if (onWillAppear != null) handleEvent(viewResolver, onWillAppear);
            }
            viewResolver.onVisibilityChanged(true, scrollState);
        }

        private void onScrollResume(BaseViewResolver viewResolver) {
            // Cells pause during flings or settling and resume while dragged; the idle state is
            // handled in onScrollStateChanged.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                viewResolver.pause();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                viewResolver.resume(false);
            }
        }

        private void trackExposure(BaseViewResolver viewResolver) {
            // The root resolver is looked up once and cached.
            if (rootLayout == null) rootLayout = parent.findRootViewResolver();
            if (viewResolver != null && !rootLayout.isSkipExposureTrack() && !viewResolver.exceedMaxExposureNum()) {
                viewResolver.trackExposureEvent();
            }
        }
    }

    /**
     * ListView adapter; counts, items and types come from the shared CellAdapter, and getView adds
     * the binding and pooling of rows.
     */
    private class ListViewAdapter extends BaseAdapter {
        private CellAdapter adapter;

        public ListViewAdapter(CellAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount2();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem2(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId2(position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType2(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount2();
        }

        /**
         * A new row takes the preloaded resolver for the position, which only needs render, or
         * clones the template and binds the item. A recycled row reuses the resolver in its tag
         * and rebinds only when needed.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Records the position so the next preload pass starts from it.
            adapter.currentPosition = position;
            Object rawItem = getItem(position);
            int viewType = getItemViewType(position);
            if (viewType == INVALID_VIEW_TYPE) {//invalid item,return a empty view
                if (convertView == null) {
                    return new View(context);
                } else {
                    return convertView;
                }
            }
            JSONObject item;
            final BaseViewResolver current;
            if (rawItem instanceof JSONObject) {
                item = (JSONObject) rawItem;
            } else {
                item = null;
            }
            if (convertView == null) {
                BaseViewResolver viewResolver = null;
                boolean fromPool = false;
                if (adapter.isHeaderPosition(position)) {
                    viewResolver = adapter.sectionHeader.getInternalViewResolver();
                } else {
                    // The header is never preloaded; other positions try the pool first.
                    viewResolver = viewResolverPool.take(position);
                    if (viewResolver != null) {
                        fromPool = true;
                    } else {
                        if (cellTypeKeyWordMode) {
                            viewResolver = children.get(0);
                        } else {
                            viewResolver = children.get(viewType - adapter.headerCount);
                        }
                    }
                }
                if (viewResolver != null) {
                    // Pooled resolvers are already clones, and the header resolver is used as is.
                    if (!fromPool && !adapter.isHeaderPosition(position)) {
                        if (cellTypeKeyWordMode) {
                            viewResolver = ((ViewGroupResolver) viewResolver).cloneViewResolver(cellTypeKeyWord, item);
                        } else {
                            viewResolver = viewResolver.cloneViewResolver();
                        }
                    }
                    viewResolver.listItemView = true;
                    viewResolver.index = position - adapter.headerCount;
                    viewResolver.cellIndex = position - adapter.headerCount;
                    if (fromPool) {
                        viewResolver.render(false);
                    } else {
                        viewResolver.setNodeWidth(node.getParent().getLayoutWidth() - node.getParent().getLayoutPadding(YogaEdge.LEFT) - node.getParent().getLayoutPadding(YogaEdge.RIGHT));
                        viewResolver.bindData(item);
                    }
                }
                if (viewResolver != null) {
                    convertView = viewResolver.getView();
                    if (convertView == null) {
                        // A resolver without a view gets an untagged placeholder, which later
                        // returns unchanged when recycled.
                        convertView = new View(context);
                    } else {
                        convertView.setTag(R.id.layout_manager_cell_tag_id, viewResolver);
                    }
                }

                current = viewResolver;
            } else {
                Object tag = convertView.getTag(R.id.layout_manager_cell_tag_id);
                if (tag == null) {
                    return convertView;//convertView为另一个cell的实例
                }
                current = (BaseViewResolver) tag;
                current.index = position - adapter.headerCount;
                current.cellIndex = position - adapter.headerCount;
                // Data is compared by identity, so an equal but different object also triggers a
                // rebind.
                if (adapter.isAppearing(position) || current.data != item || current.hasCacheView() || adapter.isHeaderPosition(position)) {//新曝光或数据改变或当前为animating
                    if (item != null) {
                        if (adapter.isHeaderPosition(position)) {
                            current.bindData(item);
                        } else {
                            // A preloaded resolver's layout is copied onto the row's resolver,
                            // which then only renders; the preloaded one goes back to its type's
                            // pool.
                            BaseViewResolver tmp = viewResolverPool.take(position);
                            if (tmp != null) {
                                try {
                                    current.copyLayoutResult(tmp);
                                    current.render(false);
                                    viewResolverPool.recycle(viewType - adapter.headerCount, tmp);
                                } catch (Exception e) {
                                    TNodeLog.error("LayoutManager", e.getMessage());
                                    current.bindData(item);
                                }
                            } else {
                                current.bindData(item);
                            }
                        }
                    }
                }
            }
            // After the first bind, a recycled row holding the same item skips rebinding.
            adapter.markAppeared(position);

            final int currentPosition = position;
            // The callbacks are posted, so they run after getView has returned. loadMore fires for
            // position max(0, count - 2); example: with 20 rows, position 18.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.onScrollResume(current);
                    adapter.onWillAppear(current);
                    adapter.trackExposure(current);
                    if(currentPosition == Math.max(0,getCount()-2) && preLoadHeight){
                        ((ListViewResolver)getParent()).loadMore();
                    }

                }
            });
            return convertView;

        }
    }

    /**
     * RecyclerView adapter. Identifier mode applies only to ListView parents, so here view type
     * minus headerCount is always a child index.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter {
        private CellAdapter adapter;

        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public RecyclerViewHolder(View view) {
                super(view);
            }
        }

        public RecyclerViewAdapter(CellAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewResolver viewResolver;
            View view;
            if (viewType == INVALID_VIEW_TYPE) {
                view = new View(context);
                viewResolver = null;
            } else {
                viewResolver = adapter.isHeaderItem(viewType) ?
                        adapter.sectionHeader.getInternalViewResolver() : children.get(viewType - adapter.headerCount).cloneViewResolver();
                viewResolver.listItemView = true;
                viewResolver.setNodeWidth(node.getParent().getLayoutWidth() - node.getParent().getLayoutPadding(YogaEdge.LEFT) - node.getParent().getLayoutPadding(YogaEdge.RIGHT));
                view = new FrameLayout(context);
            }
            view.setTag(R.id.layout_manager_cell_tag_id, viewResolver);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            adapter.currentPosition = position;
            final BaseViewResolver viewResolver = (BaseViewResolver) holder.itemView.getTag(R.id.layout_manager_cell_tag_id);
            // Holders for invalid types carry no resolver and are left as they are.
            if (viewResolver == null) return;
            Object item = adapter.getItem2(position);
            if (!(item instanceof JSONObject)) {
                item = null;
            }
            viewResolver.index = position - adapter.headerCount;
            viewResolver.cellIndex = viewResolver.index;
            // Same rebind rules as ListViewAdapter.getView: first appearance, a different item
            // object, a cached view or the header.
            if (adapter.isAppearing(position) || viewResolver.data != item || viewResolver.hasCacheView() || adapter.isHeaderPosition(position)) {
                if (item != null) {
                    if (adapter.isHeaderPosition(position)) {
                        viewResolver.bindData((JSONObject) item);
                    } else {
                        BaseViewResolver tmp = viewResolverPool.take(position);
                        try {
                            if (tmp != null) {
                                viewResolver.copyLayoutResult(tmp);
                                viewResolver.render(false);
                                // The holder's own view type gives the pool for the preloaded
                                // resolver.
                                viewResolverPool.recycle(holder.getItemViewType() - adapter.headerCount, tmp);
                            } else {
                                viewResolver.bindData((JSONObject) item);
                            }
                        } catch (Exception e) {
                            TNodeLog.error("LayoutManager", e.getMessage());
                        }
                    }
                }
            }
            adapter.markAppeared(position);
            // The cell view is added only once and sized to the resolver's computed layout.
            if (viewResolver.getView() != null && viewResolver.getView().getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewResolver.getLayoutWidth(), viewResolver.getLayoutHeight());
                ((FrameLayout) holder.itemView).addView(viewResolver.getView(), params);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.onScrollResume(viewResolver);
                    adapter.onWillAppear(viewResolver);
                    adapter.trackExposure(viewResolver);
                    // Same loadMore trigger as in the ListView adapter.
                    if(position == Math.max(0,getItemCount()-2) && preLoadHeight){
                        ((RecycleViewResolver)getParent()).loadMore();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getCount2();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType2(position);
        }

        public BaseViewResolver getItemViewResolver(int position) {
            return adapter.getItemResolver(position);
        }

    }

    /**
     * Runs only if a preload task was ever started. It cancels the task and drops the preloaded
     * resolvers; with pools null, recycle and acquireFromPool return without pooling.
     */
    public void release() {
        if (viewResolverPool != null && viewResolverPool.preloadTask != null) {
            viewResolverPool.preloadTask.cancelled = true;
            try {
                viewResolverPool.lock.lock();
                viewResolverPool.resolvers.clear();
                viewResolverPool.pools = null;
            } finally {
                viewResolverPool.lock.unlock();
            }
        }
    }
}
