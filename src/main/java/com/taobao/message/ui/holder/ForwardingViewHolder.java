/*
 * Holds the views of one row in a selectable forwarding list: a root, a name row with its texts,
 * an avatar image and a selection icon, all public for direct use.
 */
package com.taobao.message.ui.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ForwardingViewHolder {
    public View mRootView;
    public LinearLayout nameRow;
    public TextView name;
    public TUrlImageView userLogo;
    public TextView displayTitleName;
    public TextView friendName;
    public TIconFontTextView mSelected;
}
