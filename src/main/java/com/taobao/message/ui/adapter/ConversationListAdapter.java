/*
 * Drives a RecyclerView of conversation entries and title rows that share one observable list. A
 * pluggable CustomAdapter gets the first chance both to create and to bind a holder. When it
 * declines, a title layout or a conversation layout is chosen from the item's type field, and the
 * item binds itself into the holder.
 */
package com.taobao.message.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.model.ItemViewObject;
import com.taobao.message.ui.category.view.conversation.ConversationViewHolder;
import com.taobao.message.ui.category.view.title.TitleViewHolder;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "ConversationListAdapter";
    protected Context mContext;
    protected CustomAdapter customAdapter;
    public void setCustomAapter(CustomAdapter customAdapter){
        this.customAdapter = customAdapter;
    }
    /**
     * onCreateViewHolder may return null to fall back to the built-in layouts; onBindViewHolder
     * returns true when it has fully bound the row, which skips the item's own bindView.
     */
    public interface CustomAdapter {
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
        boolean onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject dataList);
    }
    protected List<ItemViewObject> mDataList;

    public ConversationListAdapter(Context context, ObservableExArrayList<ItemViewObject> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(customAdapter != null){
            RecyclerView.ViewHolder holder = customAdapter.onCreateViewHolder(parent,viewType);
            if(holder != null){
                return holder;
            }
        }
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Only TYPE_TITLE gets the title layout; every other type value falls through to a
        // conversation row.
        if (viewType == ItemViewObject.TYPE_TITLE) {
            return new TitleViewHolder(
                    mInflater.inflate(R.layout.msgcenter_router_title, parent, false));
        }
        return new ConversationViewHolder(
                mInflater.inflate(R.layout.msgcenter_router_msg_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty, out-of-range, or null entries are skipped silently, so a stale position during a
        // list change leaves the holder as it was.
        if (mDataList == null || mDataList.size() == 0) {
            return;
        }
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        ItemViewObject data = mDataList.get(position);
        if (data == null) {
            return;
        }
        if(customAdapter != null && customAdapter.onBindViewHolder(holder,data)){
            return;
        }
        data.bindView(holder);
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type field, which is what onCreateViewHolder compares
        // against TYPE_TITLE.
        return mDataList != null ? mDataList.get(position).type : super.getItemViewType(position);
    }

    public List<?> getData() {
        return mDataList;
    }
}
