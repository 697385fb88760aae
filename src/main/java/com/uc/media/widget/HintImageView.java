package com.uc.media.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image button of the media controls that shows a hint picture.
 */
public class HintImageView extends ImageView {
    public HintImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
    }
}
