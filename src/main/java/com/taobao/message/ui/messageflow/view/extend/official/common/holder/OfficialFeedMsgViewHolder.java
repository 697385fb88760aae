/*
 * Caches a feed row's image, title text, divider and root view so binding avoids repeated lookups;
 * the root view receives the click listener.
 */
package com.taobao.message.ui.messageflow.view.extend.official.common.holder;

import android.view.View;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * OfficialFeedMsgList ViewHolder
 */
public class OfficialFeedMsgViewHolder {
    public TUrlImageView ivAvatarView;
    public TextView tvTitleView;
    public View divier;
    public View viewParent;
}
