/*
 * Binds one SubscribeAccount to a row of the subscribe list, filling in its avatar, display name
 * and description tag. setData must be given a non-null account before bindView, because bindView
 * reads fields of getData() without a null check. The avatar view's tag holds the last URL
 * requested, so that rebinding the same account does not start another image load.
 */
package com.taobao.message.business.directory.imba;

import android.text.TextUtils;
import android.view.View;

import com.taobao.message.group.model.SearchBaseDataObject;
import com.taobao.message.ui.adapter.ContactsSubscribeListAdapter;

import message.taobao.com.biz_tb_logic.R;

public class MsgCenterSubscribeDataObject extends SearchBaseDataObject {
    private SubscribeAccount mData;

    public SubscribeAccount getData() {
        return mData;
    }

    public void setData(SubscribeAccount data) {
        this.mData = data;
    }

    public void bindView(ContactsSubscribeListAdapter.SubscribeViewHolder holder) {
        if (holder == null) {
            return;
        }
        // 代码设置为reuse的话异步加载图片时，可能图片加载上了新，但是ImageView已经用在另一个View上了
        holder.mAvatarView.setAutoRelease(false);

        // 头像
        String avatarTag = (String) holder.mAvatarView.getTag();
        // For example, a tag of "a.png" with an icon of "a.png" skips the load. A null icon with
        // an empty tag sets the tag to null and requests again on each bind.
        if (TextUtils.isEmpty(avatarTag) || !avatarTag.equals(getData().icon)) { // 头像未变时不重复加载
            holder.mAvatarView.setTag(getData().icon);
            holder.mAvatarView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
            holder.mAvatarView.setErrorImageResId(R.drawable.alimp_default_avatar);
            holder.mAvatarView.setImageUrl(getData().icon);
        }

        if (holder.mDisplayNameView != null) {
            // 标题
            if (!TextUtils.isEmpty(getData().name)) {
                holder.mDisplayNameView.setText(getData().name);
            }
        }
        if(holder.mTagNameView != null){
            if(!TextUtils.isEmpty(getData().accountDes)) {
                holder.mTagNameView.setText(getData().accountDes);
                holder.mTagNameView.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE, rather than GONE, keeps the tag's space in the row layout when there
                // is no description.
                holder.mTagNameView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
