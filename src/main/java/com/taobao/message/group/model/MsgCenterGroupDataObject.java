/*
 * Represents one row of the group list: a title row when a non-empty title is given, otherwise a
 * row backed by a Group. For title rows, bindView writes the title only. For group rows, it sets
 * the avatar with default_icon as both placeholder and error image and shows the display name with
 * an optional suffix from extInfo.
 */
package com.taobao.message.group.model;

import android.text.TextUtils;

import com.taobao.message.group.adapter.MsgCenterGroupListAdapter;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.uikit.util.UiUtils;

import message.taobao.com.biz_tb_logic.R;

/**
 * 群列表在ListView上的数据源类
 */
public class MsgCenterGroupDataObject {

    private Group group;
    public String mTitle;

    /**
     * 有title的时候
     *
     * @param title
     */
    public MsgCenterGroupDataObject(String title) {
        this.mTitle = title;
    }

    public MsgCenterGroupDataObject() {
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * 是title时，超级群标题等
     *
     * @return
     */
    public boolean isVirtualTitleGroup() {
        return !TextUtils.isEmpty(mTitle);
    }

    /**
     * 是虚拟群的时候
     *
     * @return
     */
    public boolean isVirtualGroup() {
        // This checks only the group type code "V", while isVirtualTitleGroup checks only the
        // title, so a row can satisfy one without the other.
        return group != null && "V".equals(group.getGroupType());
    }

    public void bindView(MsgCenterGroupListAdapter.GroupViewHolder holder){
        if(holder != null){
            if (isVirtualTitleGroup()) {
                holder.mDisplayNameView.setText(mTitle);

            } else {

                // Group rows require group to be set, because it is dereferenced here without a
                // check.
                UiUtils.setImageUrl(holder.mAvatarView, getGroup().getAvatarURL(), R.drawable.default_icon, R.drawable.default_icon);
                if (holder.mDisplayNameView != null) {
                    String displayName = getGroup().getDisplayName();
                    String secondaryDisplayName = null;
                    //和投诉界面名称保持一致
                    if (!TextUtils.isEmpty(group.getDisplayName()) && !"V".equals(group.getGroupType()) && group.getExtInfo() != null
                            && group.getExtInfo().keySet().contains("subIndex")) {
                        secondaryDisplayName = "_" + group.getExtInfo().get("subIndex");
                    }

                    if (!TextUtils.isEmpty(secondaryDisplayName)) {
                        displayName = displayName + secondaryDisplayName;
                    }
                    holder.mDisplayNameView.setText(displayName);
                }
            }
        }
    }


}
