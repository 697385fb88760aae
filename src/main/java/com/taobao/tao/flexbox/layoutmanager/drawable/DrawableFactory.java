package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.ViewParams;

/**
 * Builds the background of a node from its view params: its background image (an app drawable),
 * else a color with rounded corners and a border. A color of 1 means "none" (the value ViewParams
 * starts with).
 */
public class DrawableFactory {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Reuses the old drawable when it is of the kind the params need; null when there is neither a
     * color nor a border.
     */
    public static Drawable createBackground(Drawable old, ViewParams params) {
        if (params.backgroundImage != 0 && appContext != null) {
            return appContext.getResources().getDrawable(params.backgroundImage).mutate();
        }
        boolean hasColor = params.backgroundColor != 1;
        boolean hasBorder = params.borderWidth > 0 && params.borderColor != 1;
        boolean rounded = params.borderRadius > 0 || params.borderTopLeftRadius > 0 || params.borderTopRightRadius > 0
                || params.borderBottomLeftRadius > 0 || params.borderBottomRightRadius > 0;
        if (!hasColor && !hasBorder) {
            return null;
        }
        if (!hasBorder && !rounded) {
            if (old instanceof ColorDrawable) {
                ((ColorDrawable) old).setColor(params.backgroundColor);
                return old;
            }
            return new ColorDrawable(params.backgroundColor);
        }
        GradientDrawable drawable = old instanceof GradientDrawable ? (GradientDrawable) old : new GradientDrawable();
        drawable.setColor(hasColor ? params.backgroundColor : 0);
        if (hasBorder) {
            if (params.dashWidth > 0) {
                drawable.setStroke(params.borderWidth, params.borderColor, params.dashWidth, params.dashGap);
            } else {
                drawable.setStroke(params.borderWidth, params.borderColor);
            }
        } else {
            drawable.setStroke(0, 0);
        }
        if (params.borderRadius > 0) {
            drawable.setCornerRadius(params.borderRadius);
        } else if (rounded) {
            drawable.setCornerRadii(new float[]{params.borderTopLeftRadius, params.borderTopLeftRadius,
                    params.borderTopRightRadius, params.borderTopRightRadius,
                    params.borderBottomRightRadius, params.borderBottomRightRadius,
                    params.borderBottomLeftRadius, params.borderBottomLeftRadius});
        } else {
            drawable.setCornerRadius(0);
        }
        return drawable;
    }

    /**
     * A new background (the old one is not reused).
     */
    public static Drawable createDrawable(Drawable old, ViewParams params) {
        return createBackground(old, params);
    }
}
