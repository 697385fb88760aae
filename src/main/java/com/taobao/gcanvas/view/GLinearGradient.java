package com.taobao.gcanvas.view;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear gradient from (x0, y0) to (x1, y1) with colour stops (position 0..1, CSS colour).
 */
public class GLinearGradient {
    public final float mX0;
    public final float mY0;
    public final float mX1;
    public final float mY1;
    public final List<Float> mPositions = new ArrayList<>();
    public final List<String> mColors = new ArrayList<>();

    public GLinearGradient(float x0, float y0, float x1, float y1) {
        mX0 = x0;
        mY0 = y0;
        mX1 = x1;
        mY1 = y1;
    }

    public void addColorStop(float position, String color) {
        mPositions.add(position);
        mColors.add(color);
    }
}
