/*
 * Caches the views of one new-friend row so IMMessageListBaseAdapter can look them up once in
 * view2Holder and reuse them in bindViewHolder.
 */
package com.taobao.message.ui.immessage;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class IMMessageBaseViewHolder {

    public TextView nameText;

    public TUrlImageView headImageView;

    public TextView messageBobyText;

    public Button operationButton;

    public TextView operationSResultText;

    public ViewGroup imNewFriendDetail;
}
