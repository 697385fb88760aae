/*
 * Caches the views of one gallery cell, looked up once when the holder is built: the image, the
 * overlay layout, a video mark, a duration label and a goods tag. PictureAdapter sets their
 * visibility and content on each bind.
 */
package com.taobao.message.chat.component.gallery

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.taobao.message.chat.R
import com.taobao.uikit.extend.feature.view.TUrlImageView

internal class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageItem: TUrlImageView = itemView.findViewById(R.id.image_item)
    var tagLayout: RelativeLayout = itemView.findViewById(R.id.tag_layout)
    var videoMark: ImageView = itemView.findViewById(R.id.video_mark)
    var videoDuration: TextView = itemView.findViewById(R.id.video_duration)
    var goodsTag: ImageView = itemView.findViewById(R.id.goods_tag)
}
