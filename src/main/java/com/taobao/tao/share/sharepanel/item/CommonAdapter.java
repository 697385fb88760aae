/*
 * Backs a RecyclerView with a list of share components, asking each component for its view type
 * and leaving holder creation to ItemAdapterFactory. Binding is passed on to each holder.
 */
package com.taobao.tao.share.sharepanel.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.share.common.component.ShareComponent;

import java.util.List;

/**
 * The view type of each row is the index of its component type. onCreateViewHolder passes that
 * value back to ItemAdapterFactory.
 */
public class CommonAdapter<T extends ShareComponent> extends RecyclerView.Adapter<ItemViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;

    public CommonAdapter(Context context, List<T> datas){
        mContext = context;
        // A null list is rejected up front, so the other methods can read mDatas without a null
        // check.
        if(datas != null){
            mDatas = datas;
        }else{
            throw new IllegalArgumentException();
        }
    }

    public void setDatas(List<T> datas){
        // A null or empty list is ignored and the current list and rows stay as they are.
        if(datas != null && datas.size() > 0){
            mDatas = datas;
            notifyDataSetChanged();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemAdapterFactory.create(mContext, viewType);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindData(mDatas.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        ShareComponent component = mDatas.get(position);
        return component.getComponentType().index;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

}
