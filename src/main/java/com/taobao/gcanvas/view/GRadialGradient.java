package com.taobao.gcanvas.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A radial gradient between the circles (x0, y0, r0) and (x1, y1, r1) with colour stops
 * (position 0..1, CSS colour).
 */
public class GRadialGradient {
    public final float mX0;
    public final float mY0;
    public final float mR0;
    public final float mX1;
    public final float mY1;
    public final float mR1;
    public final List<Float> mPositions = new ArrayList<>();
    public final List<String> mColors = new ArrayList<>();

    public GRadialGradient(float x0, float y0, float r0, float x1, float y1, float r1) {
        mX0 = x0;
        mY0 = y0;
        mR0 = r0;
        mX1 = x1;
        mY1 = y1;
        mR1 = r1;
    }

    public void addColorStop(float position, String color) {
        mPositions.add(position);
        mColors.add(color);
    }
}
