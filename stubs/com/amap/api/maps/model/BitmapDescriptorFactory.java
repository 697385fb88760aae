// Stand-in for the AMap maps SDK: makes marker icons from a bitmap or a drawable resource.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /** From a drawable resource. */
    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return a(resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return a(bitmap);
    }

    /** From a bitmap. */
    public static BitmapDescriptor a(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
    }
}
