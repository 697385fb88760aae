// Stand-in for the WangXin inflater SDK's image loader hook: loads an image url into a view of an inflated template.
package com.taobao.wangxin.inflater.data.adapter;

import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(ImageView imageView, String imageUrl);
}
