/*
 * Adapts a list of data items of type V to rows of a ListView-style widget, and caches a holder of
 * type T on each row view. getView inflates a row from the layout id only when no recycled view is
 * passed. It then asks the subclass to build the holder through view2Holder and stores it as the
 * view's tag, while recycled views reuse their tag. bindViewHolder then fills the holder for the
 * position, so subclasses supply only those two methods.
 */
package com.taobao.message.category.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, V> extends BaseAdapter {

    /**
     * Starts as an empty list so counts work when the constructor gets null; otherwise the
     * caller's own list object is kept, not copied.
     */
    protected List<V> mDataList = new ArrayList<V>();

    protected LayoutInflater mInflater;
    protected int mResourceId;
    protected Context mContext;

    public BaseListAdapter(Context context, int textViewResourceId,
                           List<V> listData) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResourceId = textViewResourceId;
        mContext = context;
        if (listData != null) {
            mDataList = listData;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T card = null;
        V data = mDataList.get(position);
        if (convertView == null) {
            convertView = inflateByResourceId(mResourceId, parent);
            card = view2Holder(convertView, position);
            convertView.setTag(card);
        } else {
            // The tag set when the view was inflated is the holder built for it, so this unchecked
            // cast holds while nothing else sets the tag.
            card = (T) convertView.getTag();
        }
        bindViewHolder(card, data, position);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    /**
     * 根据资源ID inflate 相应布局
     *
     * @param resource   布局ID
     * @param viewGroup 父布局
     */
    protected View inflateByResourceId(int resource, ViewGroup viewGroup) {
        // attachToRoot is false: the parent only supplies layout params, and the list widget adds
        // the row itself.
        return mInflater.inflate(resource, viewGroup, false);
    }

    protected abstract void bindViewHolder(T holder, V data, int position);

    protected abstract T view2Holder(View convertView, int position);
}
