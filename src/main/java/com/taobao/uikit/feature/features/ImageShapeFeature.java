/*
 * Clips the host image view through an outline provider. apply() runs on setHost, setShape and
 * setCornerRadius. The provider reads mShape and mRadius each time the outline is computed, using
 * the view's current size. The stroke setters only store their values; nothing here draws a
 * stroke.
 */
package com.taobao.uikit.feature.features;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Clips an image view to a shape: a circle (shape 0) or a rectangle with rounded corners
 * (shape 1, the largest of the four corner radii). The stroke settings are kept for the host.
 */
public class ImageShapeFeature extends AbsFeature<ImageView> {

    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;

    /**
     * Circle by default. Any value other than SHAPE_CIRCLE gets the rounded rectangle.
     */
    private int mShape = SHAPE_CIRCLE;
    private float mRadius;
    private boolean mStrokeEnable;
    private int mStrokeColor;
    private float mStrokeWidth;

    public void setShape(int shape) {
        mShape = shape;
        apply();
    }

    public void setCornerRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // One radius for all corners. For example, (2, 10, 4, 0) gives 10.
        mRadius = Math.max(Math.max(leftTop, rightTop), Math.max(rightBottom, leftBottom));
        apply();
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        apply();
    }

    private void apply() {
        ImageView host = getHost();
        // With no host yet the settings are only stored; setHost applies them later.
        if (host == null) {
            return;
        }
        host.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (mShape == SHAPE_CIRCLE) {
                    // The oval fills the full bounds, so a non-square view gets an ellipse.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            }
        });
        // Clipping to the outline is what cuts the image. invalidateOutline makes the view ask the
        // provider again for the new shape.
        host.setClipToOutline(true);
        host.invalidateOutline();
    }
}
