/*
 * Holds the icon, title, unread count and unread icon views of one pop menu row; PopMenuAdapter
 * fills it and reuses it across binds.
 */
package com.taobao.message.category.menu;

import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MenuViewHolder {
    public TUrlImageView mIconView;
    public TextView mTextView;
    public TextView unReadView;
    public ImageView unReadIcon;
}
