/*
 * Base ListView adapter that reuses row views through a holder object. getView inflates the row
 * layout only when no recycled view is passed in, asks the subclass to build a holder of type T
 * through view2Holder, and stores that holder as the view's tag. On reuse it reads the holder back
 * from the tag. In both cases bindViewHolder then fills the holder from the item of type V at that
 * position. A null list passed to the constructor leaves the empty ArrayList default in place.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class OfficialBaseListAdapter<T, V> extends BaseAdapter {

    protected Context mContext;
    protected List<V> mDataList = new ArrayList<V>();
    protected LayoutInflater mInflater;
    protected int mResourceId;

    public OfficialBaseListAdapter(Context context, int resourceId, List<V> dataList) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResourceId = resourceId;
        mContext = context;
        if (dataList != null) {
            this.mDataList = dataList;
        }
    }

    @SuppressWarnings("unchecked")
    public View getView(final int position, View convertView, ViewGroup parent) {
        T viewHolder;
        final V dataObject = mDataList.get(position);
        if (convertView == null) {
            convertView = inflateByResourceId(mResourceId, parent);
            viewHolder = view2Holder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            // The cast holds because views this adapter inflated had their tag set to a holder
            // when they were first created.
            viewHolder = (T) convertView.getTag();
        }
        bindViewHolder(viewHolder, dataObject, position);
        return convertView;
    }

    @Override
    public int getCount() {
        // Subclasses may replace mDataList, so null is treated as an empty list here.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    protected abstract T view2Holder(View convertView, int position);

    protected abstract void bindViewHolder(T holder, V dataObject, int position);

    protected View inflateByResourceId(int resourceId, ViewGroup parent) {
        // Passing false uses the parent only to build layout params; the ListView attaches the row
        // itself.
        return mInflater.inflate(resourceId, parent, false);
    }

}
