package com.taobao.tixel.graphics;

/**
 * Rotation that turns an image taken at a device orientation upright. location 1 is a back
 * camera, 2 a front camera, whose mirrored image turns the other way.
 */
public class OrientationSupport {

    public static int getCompensation(int location, int orientation) {
        final int degrees = ((orientation % 360) + 360) % 360;
        if (2 == location) {
            return (360 - degrees) % 360;
        }
        return degrees;
    }
}
