package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Gives the typeface of the icon font.
 */
public interface IIconfont {
    Typeface getIconfont(Context context);
}
