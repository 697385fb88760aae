/*
 * Preloads conversation head images ahead of the list's scroll direction, driven by callbacks from
 * the RecyclerView scroll listener. Each callback picks a start position and direction; preload
 * then fetches up to maxPreload items, skipping the range already requested, which is remembered
 * in lastStart and lastEnd. Pending fetch tickets are kept in a queue so they can be cancelled
 * when the list flings or the direction flips.
 */
package com.taobao.message.ui.category.optimization;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.category.view.ItemViewObject;
import com.taobao.message.ui.category.view.conversation.ConversationViewObject;
import com.taobao.phenix.intf.PhenixTicket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ConversationHeadPreloader implements ConversationRecyclerViewPreloadListener.OnScrollListener {

    private static final String  TAG = "ConversationHeadPreloader";

    private final int maxPreload;
    /**
     * Starts at -1 so the first idle state after a first load at position 0 or more counts as a
     * forward move.
     */
    private int lastFirstVisible = -1;
    private int lastStart;
    private int lastEnd;
    private int totalItemCount;
    private boolean isIncreasing = true;

    /**
     * Tickets of fetches started since the last cancelAll; cancelAll is the only place it is
     * emptied.
     */
    private ArrayList<PhenixTicket> queue;
    private Set<String> successSet = new HashSet<>();

    private PreloadModelProvider preloadModelProvider;

    public ConversationHeadPreloader(int maxPreload, PreloadModelProvider preloadModelProvider) {
        this.maxPreload = maxPreload;
        this.preloadModelProvider = preloadModelProvider;
        queue = new ArrayList<PhenixTicket>(maxPreload);
    }

    @Override
    public void onFirstLoaded(RecyclerView recyclerView, int first, int visibleCount, int total, boolean isScrollIdle) {
        // Forward preload starts just past the visible items.
        if (isScrollIdle) {
            totalItemCount = total;
            preload(first + visibleCount, true, false);
            lastFirstVisible = first;
        }
    }

    @Override
    public boolean onScrollStateChanged(RecyclerView recyclerView, int first, int visibleCount, int total, int newState) {
        // While the list is settling after a fling, all pending fetches are dropped, and returning
        // false tells the listener to keep its old positions so the same position is reported
        // again once scrolling stops.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            cancelAll();

        } else {
            totalItemCount = total;
            // Near the end of the data, nothing more lies ahead, so it loads backward from the
            // first visible item with willReachNext set so the backward range is not cut at
            // lastStart.
            if (preloadModelProvider.isEnd(first + visibleCount)) {
                preload(first, false, true);

            } else if (first > lastFirstVisible) {
                preload(first + visibleCount, true, false);

            } else if (first < lastFirstVisible) {
                preload(first, false, false);

            }
            lastFirstVisible = first;
            return true;
        }
        return false;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int first, int visibleCount) {

    }

    /**
     * A direction change cancels queued fetches before the new range starts. The range is
     * maxPreload long: with maxPreload 5 and position 10, forward gives 10 to 15 and backward
     * gives 10 to 5.
     */
    private void preload(int adapterPosition, boolean isIncreasing, boolean isEnd) {
        if (this.isIncreasing != isIncreasing) {
            //change direction
            this.isIncreasing = isIncreasing;
            cancelAll();
        }
        int begin = adapterPosition;
        int end = isIncreasing ? (adapterPosition + (maxPreload)) : (adapterPosition - (maxPreload));

        preload(begin, end, isEnd);
    }

    private void cancelAll() {
        for (int i = 0; i < queue.size(); i++) {
            queue.get(i).cancel();
        }
        queue.clear();
    }

    /**
     * An ascending range is clipped to the item count and starts no earlier than lastEnd, so items
     * already requested are skipped: with lastEnd 15, a range of 12 to 17 loads only 15 and 16. A
     * descending range such as 10 down to 5 is swapped to begin 5 and an exclusive end, which is
     * the smaller of 10 and lastStart unless willReachNext is set. It is loaded from end - 1
     * downward. If begin ends up at or past end, no item is loaded.
     */
    private void preload(int begin, int end, boolean willReachNext) {
        boolean ascending = begin < end;
        int temp = end;
        if (ascending) {
            end = Math.min(totalItemCount, end);
            begin = Math.max(lastEnd, begin);

        } else {
            end = willReachNext ? begin : Math.min(lastStart, begin);
            begin = temp;
            end = Math.min(totalItemCount, end);
        }
        begin = Math.min(totalItemCount, Math.max(0, begin));

        if (ascending) {
            for (int i = begin; i < end; i++) {
                preloadItem(preloadModelProvider.getPreloadItems(i), i);
            }
        } else {
            for (int i = end - 1; i >= begin; i--) {
                preloadItem(preloadModelProvider.getPreloadItems(i), i);
            }
        }

        // The clamped range is saved even when it was empty, and the next call uses it to skip
        // items.
        this.lastStart = begin;
        this.lastEnd = end;
    }

    /**
     * Only conversation items with a non-empty head picture are fetched; a ticket is queued only
     * when the helper returns one.
     */
    private void preloadItem(@Nullable final ItemViewObject itemViewObject, int position) {
        if(itemViewObject == null || (!(itemViewObject instanceof ConversationViewObject))){
            return;
        }

        ConversationViewObject model = (ConversationViewObject)itemViewObject;
        if(successSet.contains(model.headPic)){
            return;
        }

        if(TextUtils.isEmpty(model.headPic)){
            return;
        }
        String headPic = model.headPic;
        String acturl = model.headPic;
        // Pictures prefixed "F#" are resolved to an asset string before fetching; other values are
        // fetched as given.
        if(headPic.startsWith("F#")){
            //means this take use local res
            acturl = ItemViewObject.getAssetString(headPic, Env.getApplication());
        }

        PhenixTicket phenixTicket = ConversationHeadOptimizationHelper.getInstance().preFetchHeadImage(acturl, null, null);
        if(phenixTicket != null){
            queue.add(phenixTicket);
        }
    }


    public interface PreloadModelProvider {
        /**
         * 根据position获得需要预加载的model
         */
        @NonNull
        ItemViewObject getPreloadItems(int position);

        /**
         * Receives the position just past the visible items and tells whether the list has reached
         * its end.
         */
        boolean isEnd(int nextPosition);
    }
}
