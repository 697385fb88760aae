/*
 * Wraps a GroupVO as a search row and binds its avatar and display name into a friend view holder.
 */
package com.taobao.message.model;

import android.text.TextUtils;

import com.taobao.message.group.model.GroupVO;
import com.taobao.message.group.model.SearchBaseDataObject;
import com.taobao.message.group.viewholder.MsgCenterFriendViewHolders;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterVirtualGroupDataObject extends SearchBaseDataObject {

    private GroupVO groupVO;

    public MsgCenterVirtualGroupDataObject (){

    }

    public GroupVO getGroupVO() {
        return groupVO;
    }

    public void setGroupVO(GroupVO groupVO) {
        this.groupVO = groupVO;
    }

    /**
     * Needs groupVO to be set, or the first field access throws. The avatar view's tag holds the
     * last loaded URL. When the tag already equals avatarURL, only the name is refreshed and the
     * image is left alone; otherwise the tag, placeholder, error image and URL are set first.
     */
    public void bindView(MsgCenterFriendViewHolders.FriendViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }

        viewHolder.mAvatarView.setAutoRelease(false);
        String tempUrl = (String) viewHolder.mAvatarView.getTag();
        if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(groupVO.avatarURL)){
            if (viewHolder.mDisplayNameView != null) {
                // An empty displayName shows the fixed fallback label "神秘群". The reload path below
                // repeats the same rule.
                if (!TextUtils.isEmpty(groupVO.displayName)) {
                    viewHolder.mDisplayNameView.setText(groupVO.displayName);
                }
                else {
                    viewHolder.mDisplayNameView.setText("神秘群");
                }
            }

            return;
        }

        viewHolder.mAvatarView.setTag(groupVO.avatarURL);

        viewHolder.mAvatarView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        viewHolder.mAvatarView.setErrorImageResId(R.drawable.alimp_default_avatar);
        viewHolder.mAvatarView.setImageUrl(groupVO.avatarURL);

        if (viewHolder.mDisplayNameView != null) {
            if (!TextUtils.isEmpty(groupVO.displayName)) {
                viewHolder.mDisplayNameView.setText(groupVO.displayName);
            }
            else {
                viewHolder.mDisplayNameView.setText("神秘群");
            }
        }
    }
}
