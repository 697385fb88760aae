/*
 * Lists search-history strings and reports clicks and long clicks on them to the listener. setData
 * replaces the contents and redraws. getView inflates or reuses a row whose holder is kept in the
 * view tag, and bindView sets the text and wires both handlers.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.resources.ebiz.R;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {

    /**
     * Private copy of the strings; it changes only through setData.
     */
    private List<String> mList = new ArrayList<String>();
    Activity activity;
    private OnAddressOptionListener listener;

    public interface OnAddressOptionListener {
        void onLongClick(String text);
        void onClick(String text, int position);
    }

    public HistorySearchAdapter(Activity activity, OnAddressOptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A row is inflated only when none is recycled; the holder stored in the tag saves
        // repeated findViewById calls.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.triver_gethome_item_history_record_list, viewGroup, false);
            final ItemViewHolder holder = view2Holder(convertView);
            convertView.setTag(holder);
        }
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // The cast relies on view2Holder returning HistorySearchHolder.
        bindView((HistorySearchHolder) holder, i);
        return convertView;
    }

    protected ItemViewHolder view2Holder(View view) {
        return new HistorySearchHolder(view);
    }

    protected void bindView(HistorySearchHolder holder, final int position) {
        final String text = mList.get(position);

        // The handlers capture this position's text and are replaced on each bind, so recycled
        // rows report their current entry.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(text, position);
                }
            }
        });

        // Returning true consumes the long press so no click follows it.
        holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(text);
                }
                return true;
            }
        });

        holder.textView.setText(text);
    }

    private String getShortName(String name) {
        if (name.length() > 4) {
            return name.substring(0, 4) + "...";
        }
        return name;
    }

    /**
     * The old entries are cleared first, so the adapter shows only the new list.
     */
    public void setData(List<String> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    static class HistorySearchHolder extends ItemViewHolder {
        public View itemView;
        public View containerView;
        public TextView textView;

        public HistorySearchHolder(View view) {
            this.itemView = view;

            this.textView = (TextView) view.findViewById(R.id.history_record_item_text);

            // The row root serves as the clickable container.
            this.containerView = view;
        }
    }


}
