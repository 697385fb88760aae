/*
 * A multi-type adapter for one untyped list that mixes friend entries, virtual-group entries and
 * title entries. mapData2Id picks the layout for each item: friends and virtual groups share the
 * item layout, and titles use the title layout. view2Holder looks up views according to the item
 * type at pos. bindViewHolder sets the divider and then hands the filling to the data object's own
 * bindView. changeData, clearData and deleteItem each change the list and then call
 * notifyDataSetChanged.
 */
package com.taobao.message.contactlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.group.model.MsgCenterFriendDataObject;
import com.taobao.message.group.model.MsgCenterFriendTitleDataObject;
import com.taobao.message.group.viewholder.MsgCenterFriendViewHolders.FriendViewHolder;
import com.taobao.message.model.MsgCenterVirtualGroupDataObject;
import com.taobao.message.ui.adapter.BaseMultiTypesListAdapter;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.util.MsgDataBoardUtil;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterFriendListAdapter extends BaseMultiTypesListAdapter<FriendViewHolder, Object> {

    public MsgCenterFriendListAdapter(Context context, int resource) {
        // Starts with no list; changeData supplies one.
        super(context, resource, null);
    }

    @Override
    protected FriendViewHolder view2Holder(View mRootView, int pos) {
        FriendViewHolder holder = new FriendViewHolder();
        // The holder's fields follow the type of the item at pos, matching the layout mapData2Id
        // chose for that same item.
        Object obj = this.mDataList.get(pos);
        if (obj instanceof MsgCenterFriendDataObject || obj instanceof MsgCenterVirtualGroupDataObject) {
            holder.mAvatarView = (TUrlImageView) mRootView.findViewById(R.id.msgcenter_friend_icon);
            // Guarded because the avatar view may be absent from the inflated layout.
            if (holder.mAvatarView != null) {
                holder.mAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
            }
            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_friend_content);
        } else if (obj instanceof MsgCenterFriendTitleDataObject) {
            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_friend_content);
        }
        holder.mRootView = mRootView;
        // Every root view, title rows included, gets the same spm tag.
        MsgDataBoardUtil.setSpmTag("a2141.7677515.1.clickfrienditem", mRootView);
        return holder;
    }

    @Override
    protected void bindViewHolder(FriendViewHolder holder, final Object obj, int pos) {
        if (obj instanceof MsgCenterFriendDataObject || obj instanceof MsgCenterVirtualGroupDataObject) {
            int listSize = this.mDataList.size();
            // Divider shows only when a next item exists and is not a title; for [Title, A, B,
            // Title, C], A shows it, while B (next is a title) and C (last) hide it.
            if (listSize > pos + 1 && !(this.mDataList.get(pos + 1) instanceof MsgCenterFriendTitleDataObject)) {
                holder.mRootView.findViewById(R.id.msg_dialog_item_divider).setVisibility(View.VISIBLE);
            } else {
                holder.mRootView.findViewById(R.id.msg_dialog_item_divider).setVisibility(View.GONE);
            }

            if (obj instanceof MsgCenterFriendDataObject) {
                ((MsgCenterFriendDataObject) obj).bindView(holder);
            } else if (obj instanceof MsgCenterVirtualGroupDataObject) {
                ((MsgCenterVirtualGroupDataObject) obj).bindView(holder);
            }
        } else if (obj instanceof MsgCenterFriendTitleDataObject) {
            ((MsgCenterFriendTitleDataObject) obj).bindView(holder);
        }
    }

    /**
     * Keeps the caller's list itself, so later clearData and deleteItem modify that same list.
     */
    public void changeData(List<Object> resultList) {
        this.mDataList = resultList;
        notifyDataSetChanged();
    }

    public void clearData() {
        if (this.mDataList != null) {
            this.mDataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<?> getData() {
        return mDataList;
    }

    public void deleteItem(Object obj) {
        mDataList.remove(obj);
        notifyDataSetChanged();
    }

    /**
     * Any other type maps to 0.
     */
    @Override
    protected int mapData2Id(Object data) {
        int layoutId = 0;
        if (data instanceof MsgCenterFriendDataObject || data instanceof MsgCenterVirtualGroupDataObject) {
            layoutId = R.layout.msgcenter_friend_msg_item;
        } else if (data instanceof MsgCenterFriendTitleDataObject) {
            layoutId = R.layout.msgcenter_friend_msg_title_item;
        }
        return layoutId;
    }

    @Override
    protected View inflateByResourceId(int resId, ViewGroup container) {
        // Null root with attachToRoot false returns the inflated view unattached.
        return mInflater.inflate(resId, null, false);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
