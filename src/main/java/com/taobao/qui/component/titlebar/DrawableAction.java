/*
 * Shows an image as an Action, using either a resource id or a Drawable, in an ImageView that is
 * created lazily. createView builds the view once with padding and a fixed height, works out the
 * width from the drawable's aspect ratio, and returns the same view on every later call. A click
 * listener set before the view exists is stored and attached when the view is built. A drawable
 * passed to setDrawable before that is stored in the field. Once the view exists, both are applied
 * to it directly.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.qui.QUI;

/**
 * DrawableAction
 */

public class DrawableAction extends Action {
    ImageView imageView;
    /**
     * -1 means no resource; only a positive id is used.
     */
    int rsource = -1;
    Drawable drawable;

    View.OnClickListener clickListener;

    public DrawableAction(int rsource) {
        this.rsource = rsource;
    }

    public DrawableAction(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null && imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public View getView() {
        return imageView;
    }

    @Override
    protected View createView(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);
            int leftPadding = QUI.dp2px(context, getLeftPadding(context));
            int rightPadding = QUI.dp2px(context, getRightPadding(context));
            int verticalPadding = QUI.dp2px(context, 8);
            imageView.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);

            // The height is 48 dp on large screens and 40 dp otherwise.
            int defHeight = QUI.dp2px(context, QUI.isLargeScreen(context) ? 48 : 40);
            int defWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

            // A resource takes precedence over a drawable, and a resource leaves the width at
            // wrap_content.
            if (rsource > 0) {
                imageView.setImageResource(rsource);
            } else if (drawable != null) {
                int rawWidth = drawable.getIntrinsicWidth();
                int rawHeight = drawable.getIntrinsicHeight();
                if (rawHeight > 0 && rawWidth > 0) {
                    // The image area height is scaled by the drawable's aspect ratio, then the
                    // side padding is added. For example, with a height of 80 px and 16 px of
                    // vertical padding on each side, a 24×12 drawable gives 48 × 24 / 12 = 96 px
                    // plus the left and right padding.
                    defWidth = (defHeight - 2*verticalPadding) * rawWidth / rawHeight + leftPadding + rightPadding;
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                imageView.setImageDrawable(drawable);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(defWidth, defHeight);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnClickListener(clickListener);
            // applyId calls createView again, but imageView is already assigned at that point, so
            // the nested call just returns it.
            applyId(context);
        }
        return imageView;
    }


    @Override
    protected void setVisible(boolean b) {
        // Before createView runs this does nothing, and the requested visibility is not
        // remembered.
        if (imageView != null) {
            imageView.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (imageView != null) {
            imageView.setOnClickListener(clickListener);
        }
    }

}
