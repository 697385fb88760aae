package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's image loader that image nodes use for their urls.
 */
public interface IDXWebImageInterface {
    ImageView buildView(Context context);

    void setImage(ImageView imageView, String url, DXImageWidgetNode.ImageOption option);
}
