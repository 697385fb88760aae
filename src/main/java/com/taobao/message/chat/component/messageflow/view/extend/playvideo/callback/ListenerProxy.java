/*
 * Fans out RecyclerView scroll and recycle callbacks to any number of registered listeners, so one
 * object installed on a RecyclerView can feed several components. Scroll listeners and recycler
 * listeners are kept in two separate lists. Each callback walks its list in registration order and
 * skips null entries. Callers add and remove listeners on this proxy, which changes these lists
 * directly.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : OnScrollListeners 代理方法
 */
public class ListenerProxy extends RecyclerView.OnScrollListener implements RecyclerView.RecyclerListener {

    /**
     * Holds scroll listeners in the order they were added; a listener added twice is kept twice
     * and so is called twice per event.
     */
    private List<RecyclerView.OnScrollListener> mOnScrollListeners = new ArrayList<>();
    private List<RecyclerView.RecyclerListener> mRecyclerListeners = new ArrayList<>();


    /**
     * A null listener is ignored here, so it never reaches the scroll list.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (listener != null) {
            if (mOnScrollListeners == null) {
                mOnScrollListeners = new ArrayList<>();
            }
            mOnScrollListeners.add(listener);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Passes the new scroll state unchanged to each non-null scroll listener, in the order
        // they were added.
        for (int i = 0, size = mOnScrollListeners.size(); i < size; i++) {
            RecyclerView.OnScrollListener listener = mOnScrollListeners.get(i);
            if (listener != null) {
                listener.onScrollStateChanged(recyclerView, newState);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        for (int i = 0, size = mOnScrollListeners.size(); i < size; i++) {
            RecyclerView.OnScrollListener listener = mOnScrollListeners.get(i);
            if (listener != null) {
                listener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Gives the same holder to every non-null recycler listener, in the order they were added.
        for (int i = 0, size = mRecyclerListeners.size(); i < size; i++) {
            RecyclerView.RecyclerListener listener = mRecyclerListeners.get(i);
            if (listener != null) {
                listener.onViewRecycled(holder);
            }
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener that was added twice stays
     * registered once.
     */
    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (listener != null) {
            mOnScrollListeners.remove(listener);
        }
    }

    public void removeRecyclerListener(RecyclerView.RecyclerListener listener){
        if(listener != null){
            mRecyclerListeners.remove(listener);
        }
    }

    /**
     * Appends rather than replaces: each call adds another recycler listener, and a null argument
     * is stored and then skipped during dispatch.
     */
    public void setRecyclerListener(RecyclerView.RecyclerListener listener) {
        mRecyclerListeners.add(listener);
    }
}
