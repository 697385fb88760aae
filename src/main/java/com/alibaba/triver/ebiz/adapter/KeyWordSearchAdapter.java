/*
 * Lists places either from search results or from search tips, and reports the clicked place to
 * the listener together with its source. setData replaces and addData appends result entries.
 * setTipsData converts each tip into a WlcPoiNearbyInfo so both kinds share one row layout.
 * mIsTips records which method filled the list last, and the click handler passes that value
 * along.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.resources.ebiz.R;
import com.alibaba.triver.ebiz.model.SearchTipsData;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.ArrayList;
import java.util.List;

public class KeyWordSearchAdapter extends BaseAdapter {

    private List<WlcPoiNearbyInfo> mList = new ArrayList<WlcPoiNearbyInfo>();
    Activity activity;
    private OnAddressOptionListener listener;
    /**
     * True after setTipsData and false after setData or a non-null addData; clearData leaves it
     * unchanged.
     */
    private boolean mIsTips = false;

    public interface OnAddressOptionListener {
        void onLongClick(WlcPoiNearbyInfo info);
        void onClick(WlcPoiNearbyInfo info, int position, boolean isTips);
    }

    public KeyWordSearchAdapter(Activity activity, OnAddressOptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WlcPoiNearbyInfo getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            convertView = inflater.inflate(R.layout.triver_gethome_item_keyword_search_list, viewGroup, false);
            final ItemViewHolder holder = view2Holder(convertView);
            convertView.setTag(holder);
        }
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // The cast relies on view2Holder returning KeyWordSearchHolder.
        bindView((KeyWordSearchHolder) holder, i);
        return convertView;
    }

    protected ItemViewHolder view2Holder(View view) {
        return new KeyWordSearchHolder(view);
    }

    protected void bindView(KeyWordSearchHolder holder, final int position) {
        final WlcPoiNearbyInfo info = mList.get(position);

        // mIsTips is read when the click happens, not when the row was bound, so it reflects the
        // list's source at that moment.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(info, position, mIsTips);
                }
            }
        });

        holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long clicks report only the place, without the tips flag, and return true so no
                // click follows.
                if (listener != null) {
                    listener.onLongClick(info);
                }
                return true;
            }
        });

        holder.nameView.setText(info.getName());
        String address = info.getAddress();
        holder.addressView.setText(address);
    }

    /**
     * The list is replaced and marked as search results.
     */
    public void setData(List<WlcPoiNearbyInfo> list) {
        mList.clear();
        mList.addAll(list);
        mIsTips = false;
        notifyDataSetChanged();
    }

    /**
     * The list is emptied but the tips flag is kept, so it still describes the last data set.
     */
    public void clearData(){
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * The new entries go after the existing ones. A null list is ignored and leaves the flag and
     * contents as they were.
     */
    synchronized public void addData(List<WlcPoiNearbyInfo> list) {
        if(list != null) {
            mIsTips = false;
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty tip list is ignored, so the entries already shown stay visible instead of
     * being cleared.
     */
    public void setTipsData(List<SearchTipsData> list) {
        if(list!= null && list.size() > 0)
        {
            mIsTips = true;
            mList.clear();
            // Only id, name, address, adcode and location are copied from each tip; other fields
            // of the new info keep their defaults.
            for(SearchTipsData data:list){
                WlcPoiNearbyInfo info = new WlcPoiNearbyInfo();
                info.setId(data.id);
                info.setName(data.name);
                info.setAddress(data.address);
                info.setAdcode(data.adcode);
                info.setLocation(data.location);
                mList.add(info);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * The container is the row root, so a tap anywhere on the row triggers the handlers.
     */
    static class KeyWordSearchHolder extends ItemViewHolder {
        public View itemView;
        public View containerView;
        public TextView nameView, addressView;

        public KeyWordSearchHolder(View view) {
            this.itemView = view;

            this.nameView = (TextView) view.findViewById(R.id.keyword_search_item_name);
            this.addressView = (TextView) view.findViewById(R.id.keyword_search_item_address);

            this.containerView = view;
        }
    }
}
