/*
 * Extends the support ViewCompat with a foreground getter that works below API 23.
 */
package com.taobao.taopai.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class ViewCompat extends android.support.v4.view.ViewCompat {

    public static Drawable getForeground(View view){
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT ) {
            return view.getForeground();
        } else {
            // Before API 23, only FrameLayout exposes a foreground, so any other view yields null.
            if ( view instanceof  FrameLayout) {
                return getForeground((FrameLayout) view);
            } else {
                return null;
            }
        }
    }

    public static Drawable getForeground(FrameLayout frameLayout){
        return frameLayout.getForeground();
    }

}
