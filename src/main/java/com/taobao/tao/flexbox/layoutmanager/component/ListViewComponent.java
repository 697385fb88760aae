/*
 * Keeps two listener lists that components inside a list register with. Each add skips a listener
 * already present, and each remove works by equality. The lists are copy-on-write, so a listener
 * can be added or removed while a list is being iterated without a
 * ConcurrentModificationException. RecyclerViewAdapter maps an adapter position to the TNode of
 * that item.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.support.v7.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The list component: tells the components inside it when the list's scroll state or layout
 * changes.
 */
public class ListViewComponent extends Component {
    private final List<ScrollStateListener> scrollStateListeners = new CopyOnWriteArrayList<>();
    private final List<LayoutChangedListener> layoutChangedListeners = new CopyOnWriteArrayList<>();

    public void addScrollStateListener(ScrollStateListener listener) {
        // Adding the same listener twice leaves a single entry, so one remove drops it.
        if (!scrollStateListeners.contains(listener)) {
            scrollStateListeners.add(listener);
        }
    }

    public void removeScrollStateListener(ScrollStateListener listener) {
        scrollStateListeners.remove(listener);
    }

    public void addLayoutChangedListener(LayoutChangedListener listener) {
        if (!layoutChangedListeners.contains(listener)) {
            layoutChangedListeners.add(listener);
        }
    }

    public void removeLayoutChangedListener(LayoutChangedListener listener) {
        layoutChangedListeners.remove(listener);
    }

    public interface ScrollStateListener {
        void onScrollStateChange(int newState);
    }

    public interface LayoutChangedListener {
        void onLayoutChanged();
    }

    /**
     * The adapter of a list of rendered nodes: the node of each item.
     */
    public abstract static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each adapter subclass decides which node renders at the given position.
         */
        public abstract TNode getItemNode(int position);
    }
}
