/*
 * Reports list positions to a callback as they become visible, each position once per time it
 * scrolls into view. The last reported visible range is kept in two fields, and each later call to
 * trackVisibleItems compares the layout manager's current range with it. Only the positions newly
 * exposed at one end are then reported, and the stored range is replaced. The constructors seed
 * that range, either at once or after the first layout that yields visible positions.
 */
package com.taobao.taopai.business.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

public class TrackRecyclerViewHelper {

    // 全局布局回调计数超过此值后移除监听
    private static final int SAFETY_INDEX = 100;

    /**
     * Source of the first and last visible positions on every check.
     */
    private LinearLayoutManager layoutManager;

    /**
     * NO_POSITION here means no range has been recorded yet, which makes the next check report the
     * whole visible range.
     */
    private int firstVisibleIndex = RecyclerView.NO_POSITION;

    private int lastVisibleIndex = RecyclerView.NO_POSITION;

    /**
     * Read when a visible range is found: when false, the constructors' initial report is skipped
     * and no range is stored.
     */
    private boolean enabled = true;

    private HelperCallback callback;


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * getDataSize bounds which positions may be reported; onTrack receives each newly visible
     * position.
     */
    public interface HelperCallback {
        void onTrack(int position);

        int getDataSize();
    }

    /**
     * Reads the range immediately, so it suits a list already laid out; before layout both
     * positions are NO_POSITION and nothing is reported or stored.
     */
    public TrackRecyclerViewHelper(HelperCallback callback, LinearLayoutManager layoutManager) {
        this.callback = callback;
        this.layoutManager = layoutManager;
        int firstVisibleIndex = this.layoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = this.layoutManager.findLastVisibleItemPosition();
        if (firstVisibleIndex == RecyclerView.NO_POSITION
                || lastVisibleIndex == RecyclerView.NO_POSITION) {

        } else {
            if (!enabled)
                return;
            for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
                callback.onTrack(i);
            }

            this.firstVisibleIndex = firstVisibleIndex;
            this.lastVisibleIndex = lastVisibleIndex;
        }
    }

    /**
     * Defers the first report until a global layout produces visible positions, then reports that
     * whole range and stores it.
     */
    public TrackRecyclerViewHelper(HelperCallback callback, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.callback = callback;
        this.layoutManager = layoutManager;
        // 等待布局完成后再读取可见位置
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int globalLayoutCount = 0;

            @Override
            public void onGlobalLayout() {
                int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                if (globalLayoutCount > SAFETY_INDEX) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (firstVisibleIndex == RecyclerView.NO_POSITION
                        || lastVisibleIndex == RecyclerView.NO_POSITION) {
                } else {
                    if (!enabled) {
                        return;
                    }
                    // Removed before reporting so the first range is reported once and later
                    // layouts do not report it again.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
                        callback.onTrack(i);
                    }
                    TrackRecyclerViewHelper.this.firstVisibleIndex = firstVisibleIndex;
                    TrackRecyclerViewHelper.this.lastVisibleIndex = lastVisibleIndex;
                    globalLayoutCount++;

                }
            }
        });
    }

    /**
     * Does nothing when there is no callback, no layout manager or an empty data set, and returns
     * early while the view has no visible positions.
     */
    public void trackVisibleItems() {
        int dataSize = (callback == null ? 0 : callback.getDataSize());
        if (layoutManager != null && callback != null && dataSize > 0) {
            int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
            if (firstVisibleIndex < 0 || lastVisibleIndex < 0) {
                // don't record negative value
                return;
            }

            // 与上次记录的可见范围有重叠时，只上报新出现的位置
            if (lastVisibleIndex >= this.firstVisibleIndex
                    && firstVisibleIndex <= this.lastVisibleIndex
                    && this.firstVisibleIndex != RecyclerView.NO_POSITION
                    && this.lastVisibleIndex != RecyclerView.NO_POSITION) {

                // The ranges overlap, so firstVisibleIndex <= this.lastVisibleIndex and
                // lastVisibleIndex >= this.firstVisibleIndex already hold here.
                if (firstVisibleIndex >= this.firstVisibleIndex) {
                    // 向上滚动
                    for (int i = this.lastVisibleIndex + 1; i <= lastVisibleIndex; i++) {
                        // Scrolling forward from a stored 3..7 to 5..9 reports 8 and 9 here.
                        if (i >= 0 && i <= dataSize) {
                            callback.onTrack(i);
                        } else {
                            // error, do nothing
                            // 有异常情况，无法追踪，停止继续追踪
                            return;
                        }
                    }
                } else if (lastVisibleIndex <= this.lastVisibleIndex) {
                    // 向下滚动
                    for (int i = firstVisibleIndex; i < this.firstVisibleIndex; i++) {
                        // Scrolling back from a stored 3..7 to 1..5 reports 1 and 2 here.
                        if (i >= 0 && i <= dataSize) {
                            callback.onTrack(i);
                        } else {
                            // error, do nothing
                            // 有异常情况，无法追踪，停止继续追踪
                            return;
                        }
                    }
                }
            } else {
                // With no overlap, or no stored range yet, every visible position is reported,
                // e.g. a jump from 3..7 to 20..24 reports 20 through 24.
                for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
                    if (i >= 0 && i <= dataSize) {
                        callback.onTrack(i);
                    } else {
                        // error, do nothing
                        // 有异常情况，无法追踪，停止继续追踪
                        return;
                    }
                }
            }

            // Reached only when no out-of-range position cut the loop short, so the stored range
            // stays at the last fully reported state.
            this.firstVisibleIndex = firstVisibleIndex;
            this.lastVisibleIndex = lastVisibleIndex;
        }
    }
}
