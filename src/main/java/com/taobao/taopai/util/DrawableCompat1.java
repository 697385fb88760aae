/*
 * Static helpers for LayerDrawable. One forces a bounds update without changing the bounds; the
 * other looks up a layer index by id on any API level.
 */
package com.taobao.taopai.util;

import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.IdRes;

@SuppressWarnings("deprecation")
public class DrawableCompat1 {

    public static void  resetBounds(LayerDrawable drawable){
        Rect bounds = drawable.getBounds();
        // The edges are copied out first because getBounds may return the drawable's own Rect,
        // which the next call overwrites.
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;
        // setBounds only reacts when the bounds differ, so zeroing them first makes the second
        // call apply the same bounds again.
        drawable.setBounds(0, 0, 0, 0);
        drawable.setBounds(left, top, right, bottom);
    }

    public static int findLayerIndex(LayerDrawable drawable, @IdRes int id) {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return drawable.findIndexByLayerId(id);
		} else {
			// Before API 23 there is no lookup by id, so the layers are scanned linearly; -1 means
			// no layer has the id.
			int count = drawable.getNumberOfLayers();
			for (int i = 0; i < count; ++i) {
				if (id == drawable.getId(i)) {
					return i;
				}
			}
			return -1;
		}
    }
}
