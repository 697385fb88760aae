/*
 * Wraps whatever adapter is set in an inner HeaderViewAdapter that puts the header views first,
 * the adapter's rows next and the footer views last, so every position seen by RecyclerView and by
 * the click callbacks counts the headers. setAdapter first lets attached RecyclerAdapterCallback
 * features wrap the given adapter, then builds the wrapper. Header and footer changes only ask the
 * current wrapper to refresh, since it reads this view's header and footer lists on each call.
 */
package com.taobao.uikit.feature.view;

import com.taobao.uikit.feature.callback.RecyclerAdapterCallback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView加上表头/表尾视图、条目点击与长按回调和可挂载的AbsFeature。
 * 回调里的position含表头，getAdapter()返回使用者设置的adapter
 */
public class TRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(TRecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TRecyclerView parent, View view, int position, long id);
    }

    /**
     * Read live by HeaderViewAdapter for counts, view types and holders; list order is on-screen
     * order.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final List<AbsFeature<? super RecyclerView>> features = new ArrayList<>();
    /**
     * The adapter actually given to RecyclerView, while userAdapter keeps the unwrapped one for
     * getAdapter; both are null after setAdapter(null).
     */
    private HeaderViewAdapter wrapper;
    private Adapter userAdapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One instance per exact class; a feature added after setAdapter does not wrap the current
     * adapter until setAdapter is called again.
     */
    public boolean addFeature(AbsFeature<? super RecyclerView> feature) {
        if (feature == null) {
            return false;
        }
        for (AbsFeature<? super RecyclerView> f : features) {
            if (f.getClass() == feature.getClass()) {
                return false;
            }
        }
        feature.setHost(this);
        features.add(feature);
        return true;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the old wrapper's observer, so changes in the previous adapter no longer
        // refresh this list.
        if (wrapper != null) {
            wrapper.release();
        }
        userAdapter = adapter;
        // features that stand between the list and its adapter wrap it first
        for (AbsFeature<? super RecyclerView> feature : features) {
            // Wrapping follows the order in which features were added: with A then B, the list
            // reads B's wrapper of A's wrapper of the adapter, all inside HeaderViewAdapter.
            if (adapter != null && feature instanceof RecyclerAdapterCallback) {
                adapter = ((RecyclerAdapterCallback) feature).wrapAdapter(adapter);
            }
        }
        wrapper = adapter == null ? null : new HeaderViewAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    public Adapter getAdapter() {
        return userAdapter;
    }

    /** The rows shown, headers and footers included (the positions the callbacks give). */
    public int getItemCount() {
        return wrapper == null ? 0 : wrapper.getItemCount();
    }

    /** The same count under the name the message lists call it by. */
    public int getTotalCount() {
        return getItemCount();
    }

    public void addHeaderView(View view) {
        if (view != null && !headers.contains(view)) {
            headers.add(view);
            notifyWrapper();
        }
    }

    public boolean removeHeaderView(View view) {
        boolean removed = headers.remove(view);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public void addFooterView(View view) {
        if (view != null && !footers.contains(view)) {
            footers.add(view);
            notifyWrapper();
        }
    }

    /**
     * Puts the footer at position index among the footers.
     */
    public void addFooterView(int index, View view) {
        if (view != null && !footers.contains(view)) {
            // The index is clamped to 0..size: with two footers, -3 inserts first and 10 appends
            // last.
            footers.add(Math.max(0, Math.min(index, footers.size())), view);
            notifyWrapper();
        }
    }

    public boolean removeFooterView(View view) {
        boolean removed = footers.remove(view);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public int getFooterViewsCount() {
        return footers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /**
     * Before any adapter is set, the lists just change, and the first wrapper built picks them up.
     */
    private void notifyWrapper() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * Header i and footer i get view types HEADER_TYPE + i and FOOTER_TYPE + i, so the wrapped
     * adapter's own view types must stay outside these ranges or its rows would get header or
     * footer holders.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE;
    private static final int FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewAdapter extends Adapter<ViewHolder> {
        final Adapter inner;
        /**
         * Shifts the inner adapter's positions by the current header count: an insert at 0 with
         * two headers is reported at 2. Moves and full changes refresh everything.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        public Adapter getWrappedAdapter() {
            return inner;
        }

        HeaderViewAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers, 5 rows and 1 footer: position 1 gives HEADER_TYPE + 1, position 4
            // gives inner row 2's type, and position 7 gives innerPosition 5 and so FOOTER_TYPE +
            // 0.
            if (position < headers.size()) {
                return HEADER_TYPE + position;
            }
            int innerPosition = position - headers.size();
            if (innerPosition < inner.getItemCount()) {
                return inner.getItemViewType(innerPosition);
            }
            return FOOTER_TYPE + innerPosition - inner.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            int innerPosition = position - headers.size();
            if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
                return inner.getItemId(innerPosition);
            }
            // Headers and footers carry no stable id.
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Turns a header or footer view type back into its list index; any other type goes to
            // the wrapped adapter.
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                return new FixedViewHolder(headers.get(viewType - HEADER_TYPE));
            }
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
                return new FixedViewHolder(footers.get(viewType - FOOTER_TYPE));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Header and footer holders show the stored view as it is and need no binding.
            if (holder instanceof FixedViewHolder) {
                return;
            }
            inner.onBindViewHolder(holder, position - headers.size());
            // The listener is attached at bind time, so a listener set after a row was bound
            // reaches that row only once it is bound again; a listener cleared later is caught by
            // the null check when the row is clicked.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time and counting headers; getItemId(p) is the wrapper's,
                        // so the id passed on is the inner adapter's.
                        int p = holder.getAdapterPosition();
                        if (p != NO_POSITION && onItemClickListener != null) {
                            onItemClickListener.onItemClick(TRecyclerView.this, v, p, getItemId(p));
                        }
                    }
                });
            }
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int p = holder.getAdapterPosition();
                        return p != NO_POSITION && onItemLongClickListener != null
                                && onItemLongClickListener.onItemLongClick(TRecyclerView.this, v, p, getItemId(p));
                    }
                });
            }
        }
    }
}
