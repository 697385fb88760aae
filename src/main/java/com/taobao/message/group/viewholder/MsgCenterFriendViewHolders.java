/*
 * Plain holder of a friend row's avatar, name, root and selection-icon views. It has no
 * constructor lookup, so callers fill the fields themselves.
 */
package com.taobao.message.group.viewholder;

import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MsgCenterFriendViewHolders {
    public static class FriendViewHolder{
        public TUrlImageView mAvatarView;
        public TextView mDisplayNameView;
        public View mRootView;
        public TIconFontTextView mSelectedView;
    }
}
