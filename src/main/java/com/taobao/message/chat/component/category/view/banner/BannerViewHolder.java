/*
 * Caches the banner image view of one inflated banner row, so ComponentBannerItem can set its
 * image and click handler on bind without repeating the lookup.
 */
package com.taobao.message.chat.component.category.view.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView mImageView;

    public BannerViewHolder(View itemView) {
        super(itemView);

        mImageView = (TUrlImageView) itemView.findViewById(R.id.iv_banner);
    }
}
