/*
 * Holds public references to the views of one contact row, so code filling the row can reach each
 * view directly; the fields are null until whoever builds the row sets them.
 */
package com.taobao.message.contactlist;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class IMContactViewHolder {
    public TUrlImageView logo;
    public TextView name;
    public Button add;
    public TextView hasAdd;
    public Button invite;
    public TextView phone;
    public RelativeLayout detail;
    public TextView seperateAlpha;
    public View seperateLine;
    public View seperateLine2;
    public TIconFontTextView taoIcon;
}
