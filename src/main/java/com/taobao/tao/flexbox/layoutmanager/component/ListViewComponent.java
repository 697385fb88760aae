package com.taobao.tao.flexbox.layoutmanager.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.TNode;

import java.util.ArrayList;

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
     * The list's items: each is a rendered node whose view the item shows.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<TNode> items = new ArrayList<>();

        public void setItems(List<TNode> nodes) {
            items.clear();
            items.addAll(nodes);
            notifyDataSetChanged();
        }

        public TNode getItemNode(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            TNode node = items.get(position);
            node.render(frame.getContext());
            View view = node.getView();
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.addView(view);
            }
        }
    }
}
