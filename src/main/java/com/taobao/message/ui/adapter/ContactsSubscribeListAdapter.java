/*
 * Feeds a subscription list that mixes section-title rows and subscription rows, each type with
 * its own layout. Layout choice and holder building both branch on the element's class. Binding
 * sets the row's divider and then hands the holder to the element's own bindView. The data list is
 * replaced, cleared, or has items removed through helper methods, and each of them triggers a
 * refresh.
 */
package com.taobao.message.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.business.directory.imba.MsgCenterSubscribeDataObject;
import com.taobao.message.business.directory.imba.MsgCenterSubscribeTitleDataObject;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class ContactsSubscribeListAdapter extends BaseMultiTypesListAdapter<ContactsSubscribeListAdapter.SubscribeViewHolder, Object> {

    public ContactsSubscribeListAdapter(Context context, int i) {
        // Passing null for the list makes the base class start with an empty list until changeData
        // supplies one.
        super(context, i, null);
    }

    public static class SubscribeViewHolder {
        public TUrlImageView mAvatarView;
        public TextView mDisplayNameView;
        public TextView mTagNameView;
        public View mRootView;
    }


    @Override
    protected SubscribeViewHolder view2Holder(View mRootView, int position) {

        // Only the views of the matching layout are looked up; for a title row the avatar and tag
        // fields stay null. This works because getView builds the holder for the same position
        // whose layout was just inflated.
        SubscribeViewHolder holder = new SubscribeViewHolder();
        Object dataObject = mDataList.get(position);
        if (dataObject instanceof MsgCenterSubscribeDataObject) {
            holder.mAvatarView = (TUrlImageView) mRootView.findViewById(R.id.msgcenter_subscribe_icon);
            if (holder.mAvatarView != null) {
                holder.mAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
            }

            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_subscribe_content);
            holder.mTagNameView = (TextView) mRootView.findViewById(R.id.msgcenter_subscribe_tag);

        } else if (dataObject instanceof MsgCenterSubscribeTitleDataObject) {
            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_friend_content);
        }
        holder.mRootView = mRootView;
        return holder;
    }

    @Override
    protected void bindViewHolder(SubscribeViewHolder holder, Object datum, int position) {
        if (datum instanceof MsgCenterSubscribeDataObject) {
            // The divider shows only when a next element exists and is not a title. For example,
            // with [title, A, B, title, C], A shows it, while B (followed by a title) and C (last)
            // hide it.
            if (mDataList.size() > position + 1 && !(mDataList.get(position + 1) instanceof MsgCenterSubscribeTitleDataObject)) {
                holder.mRootView.findViewById(R.id.msg_dialog_item_divider).setVisibility(View.VISIBLE);
            } else {
                holder.mRootView.findViewById(R.id.msg_dialog_item_divider).setVisibility(View.GONE);
            }
            ((MsgCenterSubscribeDataObject) datum).bindView(holder);
        } else if (datum instanceof MsgCenterSubscribeTitleDataObject) {
            ((MsgCenterSubscribeTitleDataObject) datum).bindView(holder);
        }
    }

    public void changeData(List<Object> dataList) {
        // The new list is kept by reference, so later changes made by the caller show up after the
        // next refresh.
        this.mDataList = dataList;
        this.notifyDataSetChanged();
    }

    public void clearData() {
        if (mDataList != null) {
            // This empties the list object itself, so a list handed in through changeData is
            // emptied for its owner too.
            mDataList.clear();
        }
        this.notifyDataSetChanged();
    }

    public List<?> getData() {
        return mDataList;
    }

    public void deleteItem(Object obj) {
        mDataList.remove(obj);
        this.notifyDataSetChanged();
    }

    @Override
    protected int mapData2Id(Object data) {
        if (data instanceof MsgCenterSubscribeDataObject) {
            // These two layouts give two distinct view types, so the type count given to the
            // constructor must cover them.
            return R.layout.contacts_list_subcribe_item;
        } else if (data instanceof MsgCenterSubscribeTitleDataObject) {
            return R.layout.contacts_list_subscribe_title_item;
        }
        return 0;
    }

    @Override
    protected View inflateByResourceId(int resourceId, ViewGroup parent) {
        // The row is inflated with no parent, unlike the base class, which passes the parent with
        // attachToRoot false.
        return mInflater.inflate(resourceId, null, false);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
