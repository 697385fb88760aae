/*
 * Builds Android background drawables in code: solid rounded rectangles as ShapeDrawable, a
 * stroked rounded rectangle as GradientDrawable, and a StateListDrawable that switches between two
 * rounded fills when pressed. The single-radius helpers and the state-list builder all pass
 * through the per-corner builders, so corner layout and paint color are set the same way
 * everywhere. Each call returns a new drawable, and the class holds no shared state.
 */
package com.taobao.taopai.container.edit.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * @Title 用代码生成和使用背景
 */
public class DrawableBgUtils {

    /**
     * 创建一个圆角矩形Drawable
     */
    public static ShapeDrawable createRoundRectDrawable(int radiusTopLeft, int radiusTopRight, int radiusBottomRight, int radiusBottomLeft, int color) {
        // RoundRectShape takes eight values, an x and a y radius for each corner, clockwise from
        // top-left. Each corner gets its value twice, so corners are circular. A null inner rect
        // means a solid shape with no hole.
        float[] outerR = new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(rr);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * 创建一个圆角矩形Drawable
     */
    public static ShapeDrawable createFilledRoundRectCopy(int radius, int colorInt) {
        return createRoundRectDrawableWithCorners(radius, radius, radius, radius, colorInt);
    }

    public static ShapeDrawable createRoundRectDrawableWithCorners(int radiusTopLeft, int radiusTopRight, int radiusBottomRight, int radiusBottomLeft, int color) {

        // Same array layout as in createRoundRectDrawable: a top-left radius of 8 fills indices 0
        // and 1.
        float[] outerR = new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight, radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(rr);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * 创建一个圆角矩形Drawable
     */
    public static ShapeDrawable createFilledRoundRect(int radius, int colorInt) {
        return createRoundRectDrawable(radius, radius, radius, radius, colorInt);
    }

    /**
     * 创建一个圆角矩形边框Drawable
     */
    public static GradientDrawable createStrokedRoundRect(int radius, int strokeWidth, int strokeColorInt) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // No fill color is set here, so this drawable draws only an outline strokeWidth pixels
        // wide.
        gradientDrawable.setStroke(strokeWidth, strokeColorInt);
        return gradientDrawable;
    }


    /**
     * 创建同色的圆角矩形背景,Pressed状态时透明度降为60%
     */
    public static StateListDrawable createPressedStateDrawable(int radius, int colorInt) {
        // Only alpha is scaled, and the cast truncates: alpha 255 becomes 153, alpha 200 becomes
        // 120, and a fully transparent color stays 0.
        return createStateListDrawable(radius, colorInt, Color.argb((int) (Color.alpha(colorInt) * 0.6), Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt)));
    }

    public static StateListDrawable createStateListDrawable(int radius, int normalColorInt, int pressedColorInt) {
        ShapeDrawable pressedDrawable = createFilledRoundRectCopy(radius, pressedColorInt);
        ShapeDrawable drawable = createFilledRoundRectCopy(radius, normalColorInt);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed entry must be added before the empty state set. StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, drawable);
        return stateListDrawable;
    }
}
