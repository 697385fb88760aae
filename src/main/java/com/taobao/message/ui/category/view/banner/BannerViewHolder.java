/*
 * Holds the banner row's image view, looked up once from the inflated item layout so binding code
 * can set its picture and click handler directly.
 */
package com.taobao.message.ui.category.view.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.message_ui.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public TUrlImageView mImageView;
    public BannerViewHolder(View itemView) {
        super(itemView);
        mImageView = (TUrlImageView) itemView.findViewById(R.id.iv_banner);
    }
}
