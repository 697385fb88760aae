// Stand-in for the AMap 2D map SDK: makes icons from a drawable resource id (a(int)) or a bitmap (a(Bitmap)).
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** From a drawable resource. */
    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    /** From a bitmap. */
    public static BitmapDescriptor a(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
    }
}
