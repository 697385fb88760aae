/*
 * Drawable that shows a document node at a chosen time by handing its canvas and bounds to a
 * CanvasDocumentRenderer. setNode builds the node's animators and setTime seeks those whose active
 * span contains the time, both triggering a redraw; draw then renders the node at the stored time
 * with the bounds size as viewport. setNode must come before setTime for the animators to be
 * seeked.
 */
package com.taobao.tixel.android.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.android.drawable.DocumentDrawable;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.AnimationInstantiator;

public class DefaultDocumentDrawable extends DocumentDrawable implements Animatable
{
    private final CanvasDocumentRenderer drawableDelegate;

    private Node node;

    private float time;

    public DefaultDocumentDrawable()
    {
        drawableDelegate = new CanvasDocumentRenderer();
    }

    /**
     * @see CanvasDocumentRenderer#setTypefaceResolver(TypefaceResolver)
     */
    public void setTypefaceResolver(TypefaceResolver typefaceResolver)
    {
        drawableDelegate.setTypefaceResolver(typefaceResolver);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (null == node) {
            return;
        }
        // The save and restore keep transforms left by rendering from leaking into the caller's
        // canvas.
        canvas.save();
        drawableDelegate.setCanvas(canvas);
        final Rect bounds = getBounds();
        // Bounds become the viewport, so view box drawings scale with the drawable's size.
        drawableDelegate.setViewport(bounds.width(), bounds.height());
        drawableDelegate.renderNode(node, time);
        canvas.restore();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha)
    {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {

    }

    @Override
    public int getIntrinsicWidth()
    {
        return 1;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return 1;
    }

    public void setNode(Node node)
    {
        this.node = node;
        if (null != node) {
            // Replaces any earlier animators; they are rebuilt for the new node.
            animators = new AnimationInstantiator().instantiate(node);
        } else {
            animators = null;
        }
        invalidateSelf();
    }

    public void setTime(float time)
    {
        this.time = time;

        if (null != animators) {
            // Time is in seconds: 1.5 becomes 1500 ms. An animator with delay 1000 and duration
            // 1000 is seeked to 500; at 2000 ms it is outside its span and keeps its last
            // position.
            long timeInMs = (long) (1000 * time);
            for (ValueAnimator animator : animators) {
                long delay = animator.getStartDelay();
                long duration = animator.getDuration();

                long endTime = delay + duration;
                if (delay <= timeInMs && timeInMs < endTime) {
                    animator.setCurrentPlayTime(timeInMs - delay);
                }
            }
        }

        invalidateSelf();
    }

    private ValueAnimator[] animators;

    public boolean hasAnimators() {
        // False both when no node is set and when the node produced no animators.
        return null != animators && (0 < animators.length);
    }

    @Override
    public void start()
    {

    }

    @Override
    public void stop()
    {

    }

    @Override
    public boolean isRunning()
    {
        return false;
    }
}
