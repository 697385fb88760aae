/*
 * Caches the child views of one gallery grid cell so binding does no repeated lookups. The fields
 * are public, and the adapter reads and sets them directly.
 */
package com.taobao.message.ui.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import message.taobao.com.biz_tb_logic.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView imageItem;
    public TextView imageCheck;
    public RelativeLayout hotRegionRelativeLayout;
    public RelativeLayout videoTipLayout;
    public TextView videoDurationTextView;
    public ImageViewHolder(View itemView) {
        super(itemView);
        // Each lookup is cast to a fixed view type, so the item layout must use these ids with
        // matching view types, or the cast throws.
        imageItem = (TUrlImageView) itemView.findViewById(R.id.image_item);
        imageCheck = (TextView) itemView.findViewById(R.id.image_check);
        hotRegionRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.hot_region);
        videoTipLayout = (RelativeLayout) itemView.findViewById(R.id.video_tip_layout);
        videoDurationTextView = (TextView) itemView.findViewById(R.id.video_duration);
    }
}
