/*
 * Builds the friend-picker list used to start a group chat, mixing friend rows and title rows.
 * mapData2Id and view2Holder branch on the row type: friend rows get avatar, name and
 * selection-icon references, and title rows get only a name. bindViewHolder sets the divider for
 * friend rows and passes the rest to the data object's own bindView. The list starts as null and
 * is supplied through changeData; changeData, clearData and deleteItem all redraw.
 */
package com.taobao.message.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.group.model.MsgCenterFriendDataObject;
import com.taobao.message.group.model.MsgCenterFriendTitleDataObject;
import com.taobao.message.group.viewholder.MsgCenterFriendViewHolders.FriendViewHolder;
import com.taobao.message.ui.adapter.BaseMultiTypesListAdapter;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

/**
 * 备注：发起群聊UI
 */
public class GroupChatCreateListAdapter extends BaseMultiTypesListAdapter<FriendViewHolder, Object> {

    /**
     * The list starts as null, and view2Holder indexes mDataList directly, so a list must be set
     * through changeData before rows are bound.
     */
    public GroupChatCreateListAdapter(Context context, int resourceID) {
        super(context, resourceID, null);
    }

    @Override
    protected FriendViewHolder view2Holder(View mRootView, int position) {
        // Fields that do not belong to the row's type stay null.
        FriendViewHolder holder = new FriendViewHolder();
        Object object = mDataList.get(position);
        if (object instanceof MsgCenterFriendDataObject) {
            holder.mAvatarView = (TUrlImageView) mRootView.findViewById(R.id.msgcenter_friend_icon);
            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_friend_content);
            holder.mSelectedView = (TIconFontTextView) mRootView.findViewById(R.id.selectIcon);
            holder.mRootView = mRootView;
        } else if (object instanceof MsgCenterFriendTitleDataObject) {
            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_friend_content);
            holder.mRootView = mRootView;
        }
        return holder;

    }

    @Override
    protected void bindViewHolder(FriendViewHolder holder, Object object, int position) {
        if (object instanceof MsgCenterFriendDataObject) {
            // The last row hides its divider, for example position 4 of 5 rows.
            if (mDataList.size() == (position + 1)) {
                holder.mRootView.findViewById(R.id.msg_dialog_item_divider).setVisibility(View.GONE);
            } else {
                holder.mRootView.findViewById(R.id.msg_dialog_item_divider).setVisibility(View.VISIBLE);
            }
            // The divider is also hidden when the next row is a title. This test only covers
            // positions below size minus 2, so with 5 rows it checks positions 0 to 2.
            if (position < (mDataList.size() - 2) && (mDataList.get(position + 1) instanceof MsgCenterFriendTitleDataObject)) {
                holder.mRootView.findViewById(R.id.msg_dialog_item_divider).setVisibility(View.GONE);
            }
            ((MsgCenterFriendDataObject) object).bindView(holder);
        } else if (object instanceof MsgCenterFriendTitleDataObject) {
            ((MsgCenterFriendTitleDataObject) (object)).bindView(holder);
        }


    }

    public void changeData(List<Object> objects) {
        mDataList = objects;
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so any other holder of the same list sees it emptied. It notifies
     * even when the list is null.
     */
    public void clearData() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    public List<?> getData() {
        return mDataList;
    }

    public void deleteItem(Object obj) {
        // List.remove(Object) drops only the first element equal to obj.
        mDataList.remove(obj);
        notifyDataSetChanged();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected int mapData2Id(Object object) {
        if (object instanceof MsgCenterFriendDataObject) {
            return R.layout.create_group_talk_item;
        } else if (object instanceof MsgCenterFriendTitleDataObject) {
            return R.layout.msgcenter_friend_msg_title_item;
        }
        return 0;
    }

    @Override
    protected View inflateByResourceId(int resourceId, ViewGroup parent) {
        // Inflates with a null parent, so the layout_ attributes on the item's root are not
        // applied against the list.
        return mInflater.inflate(resourceId, null, false);
    }

}
