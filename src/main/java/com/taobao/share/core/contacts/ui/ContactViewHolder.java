/*
 * Holds references to the subviews of one contact list row. ContactsListAdapter fills it once when
 * it inflates a row and stores it as the row's tag, so a recycled row is rebound without looking
 * its views up again.
 */
package com.taobao.share.core.contacts.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ContactViewHolder {
    public RelativeLayout contactDetail;
    public TextView name;
    public TextView number;
    public TIconFontTextView selectIcon;
    public TextView separateAlpha;
    public TUrlImageView friendImage;
    public View separateLine;
    public View secondLine;
    public TextView taoFriendName;
    public RelativeLayout taoFriendFlag;
    public TIconFontTextView friendIcon;
    public TextView friendText;
}
