/*
 * Shows the message center's list of group chats, where entries flagged as virtual title groups
 * act as section headings. mapData2Id and view2Holder use that flag to choose the layout and the
 * widgets to look up: heading holders keep only a title, and group holders keep an avatar, a name
 * and a divider. bindViewHolder decides the divider for group rows and then leaves the rest to the
 * data object's own bindView. changeData and deleteItem redraw, and clearData redraws only when it
 * has a list to empty.
 */
package com.taobao.message.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.group.model.MsgCenterGroupDataObject;
import com.taobao.message.ui.adapter.BaseMultiTypesListAdapter;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

import message.taobao.com.biz_tb_logic.R;

/**
 * 备注：消息中心+全部群聊列表
 */
public class MsgCenterGroupListAdapter extends BaseMultiTypesListAdapter<MsgCenterGroupListAdapter.GroupViewHolder, MsgCenterGroupDataObject> {


    /**
     * One static config shared by every avatar view, built once when the class loads.
     */
    public static ImageStrategyConfig imageStrategyConfig = ImageStrategyConfig.a("default", 72).a();

    public MsgCenterGroupListAdapter(Context context, int resourceId, List<MsgCenterGroupDataObject> list) {
        super(context, resourceId, list);
    }

    @Override
    protected int mapData2Id(MsgCenterGroupDataObject data) {
        if (data.isVirtualTitleGroup()) {
            return R.layout.msgcenter_group_msg_title_item;
        } else {
            return R.layout.msgcenter_group_msg_item;
        }
    }

    @Override
    protected GroupViewHolder view2Holder(View mRootView, int position) {
        // A null root view gives a null holder.
        if (mRootView == null) {
            return null;
        }
        // The row kind is taken from mDataList at this position, so the list must line up with the
        // view positions.
        MsgCenterGroupDataObject object = mDataList.get(position);
        GroupViewHolder holder = new GroupViewHolder();
        if (object.isVirtualTitleGroup()) {
            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_group_title);
        } else {
            holder.mAvatarView = (TUrlImageView) mRootView.findViewById(R.id.msgcenter_group_icon);
            if (null != holder.mAvatarView) {
                holder.mAvatarView.setAutoRelease(false);
                holder.mAvatarView.setStrategyConfig(imageStrategyConfig);
            }
            holder.mDisplayNameView = (TextView) mRootView.findViewById(R.id.msgcenter_group_content);
            holder.mDivider = (RelativeLayout) mRootView.findViewById(R.id.msg_dialog_item_divider);
        }
        holder.mRootView = mRootView;
        return holder;
    }

    @Override
    protected void bindViewHolder(GroupViewHolder viewHolder, MsgCenterGroupDataObject dataObject, int position) {
        if (dataObject.isVirtualTitleGroup()) {
            dataObject.bindView(viewHolder);
        } else {
            MsgCenterGroupDataObject nextDataObject = null;
            // The next row is read only when one exists, so the last entry leaves nextDataObject
            // null.
            if ((position + 1) < getData().size()) {
                nextDataObject = (MsgCenterGroupDataObject) getData().get(position + 1);
            }
            // Shows the divider unless this entry is the last one (compared by reference) or the
            // next row is a heading. For rows [H, A, B, H2, C], A shows it, while B and C hide it.
            if (getData().get(getData().size() - 1) != dataObject
                    && (nextDataObject == null || !nextDataObject.isVirtualTitleGroup())) {
                viewHolder.mDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDivider.setVisibility(View.GONE);
            }
            dataObject.bindView(viewHolder);
        }
    }

    @Override
    protected View inflateByResourceId(int resourceId, ViewGroup parent) {
        // Inflates with a null parent, so the layout_ attributes on the item's root are not
        // applied against the list.
        return mInflater.inflate(resourceId, null, false);
    }

    public static class GroupViewHolder {
        public TUrlImageView mAvatarView;
        public TextView mDisplayNameView;
        public RelativeLayout mDivider;
        public View mRootView;
    }

    public void changeData(List<MsgCenterGroupDataObject> objects) {
        mDataList = objects;
        notifyDataSetChanged();
    }

    public void clearData() {
        // A null list is left as is, with no redraw.
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    public List<?> getData() {
        return mDataList;
    }

    public void deleteItem(Object obj) {
        // List.remove(Object) drops only the first element equal to obj.
        mDataList.remove(obj);
        notifyDataSetChanged();
    }

}
