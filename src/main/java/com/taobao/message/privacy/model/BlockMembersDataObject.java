/*
 * Binds a blocked member's avatar and name into a block-list row holder. It skips the image reload
 * when the row already shows the same avatar URL. setMember must be called before bindView,
 * because bindView reads the member without a null check.
 */
package com.taobao.message.privacy.model;

import android.text.TextUtils;

import com.taobao.message.group.model.SearchBaseDataObject;
import com.taobao.message.privacy.business.blobklist.BlockMember;
import com.taobao.message.privacy.fragment.BlockListAdapter;

import message.taobao.com.biz_tb_logic.R;

public class BlockMembersDataObject extends SearchBaseDataObject {

    private BlockMember mMember;

    public BlockMember getMember() {
        return mMember;
    }

    public void setMember(BlockMember mMember) {
        this.mMember = mMember;
    }

    public void bindView(BlockListAdapter.BlockListViewHolder holder){
        if (holder != null) {

            // The avatar view's tag holds the URL last requested for it. A reused holder already
            // tagged with this member's URL keeps its image, while an empty tag or a different URL
            // resets the placeholder and error images and starts a new load.
            String oldUrl = (String) holder.mAvatarView.getTag();
            if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(getMember().getHeadImgUr())) {
                holder.mAvatarView.setTag(getMember().getHeadImgUr());
                holder.mAvatarView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
                holder.mAvatarView.setErrorImageResId(R.drawable.alimp_default_avatar);
                holder.mAvatarView.setImageUrl(getMember().getHeadImgUr());
            }
        }
        if (holder != null && holder.mDisplayNameView != null) {
            if (!TextUtils.isEmpty(getMember().getDisplayName())) {
                holder.mDisplayNameView.setText(getMember().getDisplayName());
            } else {
                holder.mDisplayNameView.setText(getMember().getNick());
            }
        }
    }
}
