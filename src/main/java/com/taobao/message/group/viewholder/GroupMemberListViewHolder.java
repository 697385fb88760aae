/*
 * Caches the views of one group-member row for a RecyclerView adapter: avatar, selection icon,
 * name, the member's in-group identity layout, divider and the row's root area. Every lookup
 * happens once in the constructor. The casts assume the inflated layout declares those ids with
 * these view types, otherwise a ClassCastException is thrown.
 */
package com.taobao.message.group.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.ui.group.UserIdentityLayout;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

public class GroupMemberListViewHolder extends RecyclerView.ViewHolder{
    public TUrlImageView mAvatarView;
    public TIconFontTextView mSelectedView;
    public TextView mDisplayNameView;
    public UserIdentityLayout mUserIdentity; //用户在群组中身份
    public View mSepLine; //分割线
    public View mRootView;

    public GroupMemberListViewHolder(View view){
        super(view);
        mAvatarView = (TUrlImageView) view.findViewById(R.id.group_member_head);
        mSelectedView = (TIconFontTextView) view.findViewById(R.id.group_member_selectIcon);
        mDisplayNameView = (TextView) view.findViewById(R.id.group_member_name);
        mUserIdentity = (UserIdentityLayout) view.findViewById(R.id.user_identity);
        mSepLine = view.findViewById(R.id.group_member_item_divider);
        mRootView = view.findViewById(R.id.group_member_area);
    }
}
