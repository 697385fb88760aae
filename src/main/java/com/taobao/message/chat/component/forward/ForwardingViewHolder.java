/*
 * Holds public references to the views of one forwarding row (selection icon, user logo, name row,
 * text views and root view), which callers set and read directly.
 */
package com.taobao.message.chat.component.forward;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ForwardingViewHolder {
  public TIconFontTextView mSelected;
  public TUrlImageView userLogo;
  public TextView name;
  public LinearLayout nameRow;
  public TextView displayTitleName;
  public TextView friendName;
  public View mRootView;
}
