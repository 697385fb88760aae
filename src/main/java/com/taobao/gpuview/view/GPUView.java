/*
 * Base node of a tree of views drawn with GL, covering measuring, layout, drawing, transforms,
 * animation and attachment to a parent and a root. Most state changes go through post, which runs
 * them under the root view's lock once attached and runs them at once before that. The int flags
 * holds bits: bit 1 stops invalidate and draw, bit 2 marks a pending layout that layout consumes,
 * and bit 4 is set by setHidden. measure fills measuredSize, then layout sets bounds and size and
 * calls onLayout and onSizeChanged. Attachables added before the view has a parent wait in
 * pendingAttachables until attachToParent forwards them upward.
 */
package com.taobao.gpuview.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.Color;
import com.taobao.gpuview.base.gl.GLAttachable;
import com.taobao.gpuview.base.gl.GLCanvas;

import java.util.HashMap;
import java.util.HashSet;

public abstract class GPUView {

    protected final Rect bounds = new Rect();
    protected final Rect padding = new Rect();
    public GPUViewGroup.LayoutParameter layoutParams;
    protected int flags = 0;
    protected int scrollY, scrollX;
    private final HashMap<String, Object> tags = new HashMap<>();
    protected final Size<Integer> size = new Size<>(0, 0);
    protected final RenderNode renderNode = new RenderNode();
    protected GLRootView rootView;
    protected Animation animation;

    /**
     * Holds scale, rotation and pivot, plus dirty flags for which parts have been set, so
     * applyTransform composes only those parts.
     */
    protected static final class RenderNode {
        private float pivotX = 0, pivotY = 0;
        private float translateX = 0, translateY = 0;
        private float scaleX = 1, scaleY = 1;
        private float rotation = 0;
        private boolean[] dirtyFlags = new boolean[3]; // 0 scale, 1 rotate, 2 translate
        private Transformation tempTransformation = new Transformation();

        private void setScaleX(float scaleX) {
            dirtyFlags[0] = true;
            this.scaleX = scaleX;
        }

        private void setScaleY(float scaleY) {
            dirtyFlags[0] = true;
            this.scaleY = scaleY;
        }

        /**
         * Pivot setters mark nothing dirty, because the pivot only matters once scale or rotation
         * has been set.
         */
        private void setPivotX(float pivotX) {
            this.pivotX = pivotX;
        }

        private void setPivotY(float pivotY) {
            this.pivotY = pivotY;
        }

        private float getScaleY() {
            return scaleY;
        }

        private float getRotation() {
            return rotation;
        }

        private float getScaleX() {
            return scaleX;
        }

        private void setRotation(float rotation) {
            dirtyFlags[1] = true;
            this.rotation = rotation;
        }

        /**
         * Composes rotation, then scale, then translation into the given transformation, turning
         * scale and rotation about the pivot. The flags are never cleared, so a part set once is
         * composed on every later call. For example, rotation 90 with pivot (50,50) maps the point
         * (100,50) to (50,100).
         */
        protected void applyTransform(Transformation transformation) {
            if (dirtyFlags[1]) {
                tempTransformation.getMatrix().setRotate(rotation, pivotX, pivotY);
                transformation.compose(tempTransformation);
            }
            if (dirtyFlags[0]) {
                tempTransformation.getMatrix().setScale(scaleX, scaleY, pivotX, pivotY);
                transformation.compose(tempTransformation);
            }
            if (dirtyFlags[2]) {
                tempTransformation.getMatrix().setTranslate(translateX, translateY);
                transformation.compose(tempTransformation);
            }
        }

    }

    /**
     * Pivot setters do not invalidate, so a new pivot shows on the next render requested for
     * another reason.
     */
    public GPUView setPivotX(float pivotX) {
        renderNode.setPivotX(pivotX);
        return this;
    }

    public GPUView setPivotY(float pivotY) {
        renderNode.setPivotY(pivotY);
        return this;
    }

    public GPUView setRotation(float rotation) {
        renderNode.setRotation(rotation);
        invalidate();
        return this;
    }

    public GPUView setScaleX(float scaleX) {
        renderNode.setScaleX(scaleX);
        invalidate();
        return this;
    }

    public GPUView setScaleY(float scaleY) {
        renderNode.setScaleY(scaleY);
        invalidate();
        return this;
    }

    public final Size<Integer> getSize() {
        return size;
    }

    /**
     * Every tag goes under one fixed key, so each call replaces the previous tag.
     */
    public void setTag(Object tag) {
        tags.put("def_tag", tag);
    }

    /**
     * Asks the root for a new frame only when the view is attached to a root and bit 1 of flags is
     * clear.
     */
    public void invalidate() {
        if ((flags & 1) == 0 && rootView != null) {
            rootView.requestRender();
        }
    }

    /**
     * Marks a layout as pending and walks up to the topmost ancestor; only a view with no parent
     * invalidates its root.
     */
    protected void requestLayout() {
        flags |= 2;
        if (parent != null) {
            parent.requestLayout();
        } else if (rootView != null) {
            rootView.invalidate();
        }
    }

    /**
     * Sets or clears bit 4 of flags under the root lock.
     */
    public void setHidden(boolean hidden) {
        post(() -> {
            if (hidden) {
                flags |= 4;
            } else {
                flags &= ~4;
            }
        });
    }

    /**
     * Clears the parent only if it is the group given, so a late call from a former parent cannot
     * unlink the view from a new one.
     */
    final void detachParent(GPUViewGroup parent) {
        if (this.parent == parent) {
            this.parent = null;
        }
    }

    private GPUViewGroup parent;

    public float getRotation() {
        return renderNode.getRotation();
    }

    public float getScaleX() {
        return renderNode.getScaleX();
    }

    public float getScaleY() {
        return renderNode.getScaleY();
    }

    protected int parentWidth, parentHeight;

    /**
     * Both EXACTLY and AT_MOST return the spec size; only UNSPECIFIED keeps the content size. For
     * example, size 30 under AT_MOST 100 gives 100.
     */
    public static int resolveMeasuredSize(int size, int measureSpec) {
        int measuredSize = size;

        int specSize = View.MeasureSpec.getSize(measureSpec);

        int specMode = View.MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                measuredSize = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredSize = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                measuredSize = size;
                break;
        }
        return measuredSize;
    }

    /**
     * Like resolveMeasuredSize, but AT_MOST takes the smaller value: size 30 under AT_MOST 100
     * gives 30, and size 150 gives 100. An unknown mode keeps size.
     */
    public static int resolveMeasuredSizeAtMost(int size, int measureSpec) {
        int measuredSize = size;

        int specSize = View.MeasureSpec.getSize(measureSpec);

        int specMode = View.MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                measuredSize = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measuredSize = specSize < measuredSize ? specSize : measuredSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
                measuredSize = size;
                break;
        }
        return measuredSize;
    }

    protected final HashSet<GLAttachable> pendingAttachables = new HashSet<>();

    /**
     * Hands the attachable up to the parent, whose own addAttachable passes it further up. The
     * chain ends at the topmost ancestor, which keeps it pending. A null attachable is ignored.
     */
    protected final void addAttachable(GLAttachable attachable) {
        if (attachable == null) {
            return;
        }
        synchronized (this) {
            if (parent != null) {
                parent.addAttachable(attachable);
            } else {
                pendingAttachables.add(attachable);
            }
        }
    }

    protected final void setMeasuredSize(int width, int height) {
        measuredSize.width = width;
        measuredSize.height = height;
    }

    /**
     * Stores the animation and sizes it from the current size and parent size. It is started and
     * registered with the root only when the view is attached; otherwise attachToRoot replays this
     * call later.
     */
    public final void setAnimation(Animation animation) {
        post(() -> {
            this.animation = animation;
            animation.initialize(size.width, size.height, parentWidth, parentHeight);
            if (rootView != null) {
                animation.start();
                rootView.addAnimation(animation);
            }
        });
    }

    public interface OnTouchListener {

        boolean onTouch(GPUView v, MotionEvent event);

    }

    public interface OnClickListener {
        void onClick(GPUView v);
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {

    }

    /**
     * Records the parent size and then updates bounds. A change in width or height clears the
     * pending-layout bit and calls onLayout(true) and onSizeChanged. If only the position changed,
     * onLayout(false) runs only while bit 2 is set.
     */
    public void layout(int l, int t, int r, int b, int parentWidth, int parentHeight) {
        this.post(() -> {
            this.parentWidth = parentWidth;
            this.parentHeight = parentHeight;
            if (updateBounds(l, t, r, b)) {
                flags &= ~2;
                onLayout(true, l, t, r, b);
                onSizeChanged(size);
            } else if ((flags & 2) != 0) {
                flags &= ~2;
                onLayout(false, l, t, r, b);
            }
        });
    }

    protected void onLayout(boolean sizeChanged, int l, int t, int r, int b) {

    }

    protected void onSizeChanged(Size<Integer> size) {

    }

    /**
     * Skipped entirely while bit 1 of flags is set. The background is drawn first so the content
     * paints over it.
     */
    protected final void draw(GLCanvas canvas) {
        if ((flags & 1) != 0) {
            return;
        }

        // draw background
        drawBackground(canvas);
        // draw content
        onDraw(canvas);

    }

    protected abstract void onDraw(GLCanvas canvas);

    public Size<Integer> getMeasuredSize() {
        return measuredSize;
    }

    protected final Size<Integer> measuredSize = new Size<>(0, 0);

    /**
     * Measures with a content size of zero: EXACTLY and AT_MOST give the spec size, and
     * UNSPECIFIED gives 0.
     */
    public void measure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredSize(resolveMeasuredSize(0, widthMeasureSpec),
                resolveMeasuredSize(0, heightMeasureSpec));
    }

    // returns whether the size changed
    private boolean updateBounds(int l, int t, int r, int b) {
        // Only width and height are compared, so a move from (0,0,100,50) to (10,10,110,60)
        // returns false.
        boolean sizechanged = (r - l) != (bounds.right - bounds.left) ||
                (b - t) != (bounds.bottom - bounds.top);
        this.post(() -> {
            bounds.set(l, t, r, b);
            size.width = r - l;
            size.height = b - t;
        });
        return sizechanged;
    }

    /**
     * Returns false and changes nothing if the view already has a parent. Otherwise it forwards
     * every pending attachable to the new parent and empties the set.
     */
    final boolean attachToParent(GPUViewGroup parent) {
        if (this.parent != null) {
            return false;
        }
        this.parent = parent;
        for (GLAttachable attachable : pendingAttachables) {
            this.parent.addAttachable(attachable);
        }
        pendingAttachables.clear();
        return true;
    }

    private Color backgroundColor;

    /**
     * Draws in the view's local coordinates from the origin to its size, since drawChildren has
     * already moved the canvas to the child's position.
     */
    protected void drawBackground(GLCanvas canvas) {
        if (backgroundColor != null) {
            canvas.drawRectangleOutline(0, 0, size.width, size.height, 0, backgroundColor, true);
        }
    }

    public final void remeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener click) {
        onClickListener = click;
    }

    /**
     * Runs r under the root's lock when attached, or on the calling thread right away when there
     * is no root.
     */
    protected void post(Runnable r) {
        if (rootView != null) {
            rootView.runLocked(r);
        } else {
            r.run();
        }
    }

    /**
     * Acts only when the root changes. It replays a stored animation so that one set before
     * attaching starts now.
     */
    protected final void attachToRoot(GLRootView rootView) {
        if (rootView != this.rootView) {
            this.rootView = rootView;
            onAttachedToRoot(rootView);
            if (animation != null) {
                setAnimation(animation);
            }
        }
    }

    protected void onAttachedToRoot(GLRootView rootView) {

    }

    /**
     * The hook runs before rootView is nulled, so onDetachedFromRoot still gets the old root.
     */
    protected final void detachFromRoot() {
        if (rootView != null) {
            onDetachedFromRoot(rootView);
        }
        rootView = null;
    }

    protected void onDetachedFromRoot(GLRootView rootView) {

    }
}
