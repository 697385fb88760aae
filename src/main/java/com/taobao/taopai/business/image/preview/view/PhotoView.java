/*
 * An ImageView whose image matrix is owned by a PhotoViewAttacher built in the constructor. Scale
 * types other than MATRIX go to the attacher as the fit of the unzoomed image, while the view
 * itself stays in MATRIX. Setting a drawable, resource or URI, or a frame whose size changed, asks
 * the attacher to refit, which also drops any zoom.
 */
package com.taobao.taopai.business.image.preview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be zoomed and moved by touch, through its PhotoViewAttacher; the scale
 * type is the fit of the unzoomed image.
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view itself always draws through the attacher's matrix.
        if (attacher == null || scaleType == ScaleType.MATRIX) {
            // The attacher is still null while the ImageView constructor runs and may set a scale
            // type. It is also still null when the attacher's own constructor sets MATRIX, so that
            // call reaches the view.
            super.setScaleType(scaleType);
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Once the attacher exists, this reports the fit it uses rather than MATRIX.
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable from attributes before the attacher is
        // assigned.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The refit runs only on a real change, because update drops the user's zoom and reads the
        // view's new width and height.
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
