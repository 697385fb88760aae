/*
 * Wraps one FriendMember for a friend-picker list, adding two selection flags and the search keys
 * inherited from SearchBaseDataObject. It draws itself into a FriendViewHolder. bindView reloads
 * the avatar only when the holder's tag differs from the friend's photo URL, shows the name or a
 * fallback, and picks the check icon and colour from the two flags.
 */
package com.taobao.message.group.model;

import android.text.TextUtils;

import com.taobao.message.group.viewholder.MsgCenterFriendViewHolders;
import com.taobao.tao.Globals;
import com.taobao.tao.msgcenter.friend.FriendMember;

import message.taobao.com.biz_tb_logic.R;

/**
 * 好友列表数据源类
 */
public class MsgCenterFriendDataObject extends SearchBaseDataObject {
    /**
     * This must be set before bindView, which reads it without a null check.
     */
    private FriendMember friend;
    //选中标记
    private boolean selected = false;
    //选中置灰
    private boolean isChecked = false;

    public MsgCenterFriendDataObject(){
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FriendMember getFriend() {
        return friend;
    }

    public void setFriend(FriendMember friend) {
        this.friend = friend;
    }

    /**
     * A null holder is ignored. The tag comparison skips reloading when a recycled holder already
     * shows this photo; for example, a tag equal to the URL leaves the image untouched.
     */
    public void bindView(MsgCenterFriendViewHolders.FriendViewHolder holder){
        if(holder != null) {

            holder.mAvatarView.setAutoRelease(false);
            String tag = (String) holder.mAvatarView.getTag();
            if (TextUtils.isEmpty(tag) || !tag.equals(getFriend().getPhoto())) {
                holder.mAvatarView.setTag(getFriend().getPhoto());
                // A non-empty URL shows the image placeholder while loading, and an empty one
                // shows the default avatar directly; load errors always fall back to the default
                // avatar.
                if (!TextUtils.isEmpty(getFriend().getPhoto())) {
                    holder.mAvatarView.setPlaceHoldImageResId(R.drawable.mp_chat_default_image_placeholder);
                } else {
                    holder.mAvatarView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
                }
                holder.mAvatarView.setErrorImageResId(R.drawable.alimp_default_avatar);
                holder.mAvatarView.setImageUrl(getFriend().getPhoto());
            }

            if (holder.mDisplayNameView != null) {
                if (!TextUtils.isEmpty(getFriend().getName())) {
                    holder.mDisplayNameView.setText(getFriend().getName());
                } else {
                    holder.mDisplayNameView.setText("神秘淘友");
                }
            }

            if (holder.mSelectedView != null) {
                // isChecked takes priority over isSelected. A checked item gets the filled icon in
                // C4 even if it is also selected, a selected-only item gets the filled icon in
                // big_G, and neither flag gives the empty circle in G.
                if (isChecked()) {//已经是群成员了
                    holder.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                    holder.mSelectedView.setTextColor(Globals.a().getResources().getColor(R.color.C4));
                } else if (isSelected()) {
                    holder.mSelectedView.setText(R.string.uik_icon_round_check_fill);
                    holder.mSelectedView.setTextColor(Globals.a().getResources().getColor(R.color.big_G));
                } else {
                    holder.mSelectedView.setText(R.string.uik_icon_round);
                    holder.mSelectedView.setTextColor(Globals.a().getResources().getColor(R.color.G));
                }
            }

        }
    }
}
