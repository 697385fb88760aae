/*
 * An image view that also draws a foreground drawable, handing the foreground's state to a
 * ForegroundViewImpl. The gravity, verification, state, layout, size and draw hooks each call the
 * superclass first and then forward to the impl, so the foreground is drawn over the image. mImpl
 * is null while the superclass constructors run, because its initializer runs only after super
 * returns. The null checks keep overrides called during that time from failing.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.taobao.tao.flexbox.layoutmanager.view.ForegroundViewImpl;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 支持前景Drawable的图片View
 */
public class ForegroundImageView extends TUrlImageView {
    /**
     * Created by a field initializer, so it exists only once the superclass constructor has
     * returned.
     */
    private final ForegroundViewImpl mImpl = new ForegroundViewImpl(this);

    public ForegroundImageView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getForegroundGravity() {
        // Falls back to the superclass value until the impl exists.
        return this.mImpl != null?this.mImpl.getForegroundGravity():super.getForegroundGravity();
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if(this.mImpl != null) {
            this.mImpl.setForegroundGravity(foregroundGravity);
        }

    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // A drawable counts as this view's own if either the view or the impl accepts it, so
        // invalidating the foreground redraws this view.
        return super.verifyDrawable(who) || this.mImpl != null && this.mImpl.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if(this.mImpl != null) {
            this.mImpl.jumpDrawablesToCurrentState();
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(this.mImpl != null) {
            this.mImpl.drawableStateChanged();
        }

    }

    @Override
    public void setForeground(Drawable drawable) {
        // A foreground set before mImpl exists is ignored, not stored.
        if(this.mImpl != null) {
            this.mImpl.setForeground(drawable);
        }

    }

    @Override
    public Drawable getForeground() {
        return this.mImpl.getForeground();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Forwarded after the superclass has laid out, so the impl sees the final bounds.
        super.onLayout(changed, left, top, right, bottom);
        if(this.mImpl != null) {
            this.mImpl.onLayout(changed);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Forwarded after the superclass records the new size.
        super.onSizeChanged(w, h, oldw, oldh);
        if(this.mImpl != null) {
            this.mImpl.onSizeChanged();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // The superclass draws the image first; the impl then draws the foreground on top.
        super.draw(canvas);
        if(this.mImpl != null) {
            this.mImpl.draw(canvas);
        }

    }
}
