/*
 * Holds the views of one share-list row, so a reused row can be filled again without looking each
 * view up. Every field is public and assigned from outside; nothing here creates, checks or clears
 * them.
 */
package com.taobao.tao.contacts.share;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TPriceTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The views of one row of the friends' share list.
 */
public class ViewHolder {
    public TUrlImageView userIcon;
    public TextView userName;
    public TextView sendTime;
    public TextView commentsText;
    public TextView upgradeApp;
    public TUrlImageView goodsImage;
    public TextView goodsTitle;
    public TPriceTextView goodsPrice;
    public View yesNoButton;
    public Button yesAdd;
    public TextView warningText;
    public View goodsInfo;
    public TextView newTag;
    public TextView itemSource;
    public LinearLayout nameLogo;
}
