/*
 * Container view that keeps its children in a linked list whose order is the drawing order: the
 * head is drawn first and the tail last, on top. Adds, removes and reordering run through post and
 * are followed by invalidate. Attaching to or detaching from a root reaches every child through
 * the root hooks. drawChildren places each child by its bounds minus the group's scroll, then
 * applies the child's render node and any animation. measureChild builds child specs from the
 * parent spec, the padding and the child's LayoutParameter.
 */
package com.taobao.gpuview.view;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;

import com.taobao.gpuview.Utils;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.operate.IObserver;

import java.util.LinkedList;

public abstract class GPUViewGroup extends GPUView {

    private final LinkedList<GPUView> children = new LinkedList<GPUView>();
    private final GPUViewGroup self = this;

    public GPUView getChild(int index) {
        return children.get(index);
    }

    public static class LayoutParameter {
        public int width, height;

        public LayoutParameter(int w, int h) {
            width = w;
            height = h;
        }

    }

    /**
     * Takes the child out of the list, detaches it from the root if this group is attached, and
     * unlinks its parent only if that parent is this group.
     */
    public void removeView(GPUView child) {
        post(() -> {
            children.remove(child);
            if (rootView != null) {
                child.detachFromRoot();
            }
            child.detachParent(self);
        });
        invalidate();
    }

    /**
     * Empties the list from the tail, unlinking each child and detaching it from the root when
     * attached.
     */
    public void removeAllViews() {
        post(() -> {
            while (!children.isEmpty()) {
                GPUView child = children.removeLast();
                child.detachParent(self);
                if (rootView != null) {
                    child.detachFromRoot();
                }
            }
        });
        invalidate();
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Moving the child to the tail makes it drawn last, so it appears over its siblings.
     */
    public void bringChildToFront(GPUView child) {
        post(() -> {
            children.remove(child);
            children.addLast(child);
        });
        invalidate();
    }

    /**
     * For each child, in list order, the parent matrix is shifted to the child's offset, and the
     * child's own transform and any animation are composed in. The child is drawn between save and
     * restore, and then the shift is undone. For example, bounds.left 40 with scrollX 10 shifts
     * the matrix by x = 30.
     */
    protected void drawChildren(GLCanvas canvas) {
        forEachChild(child -> {
            int x = child.bounds.left - scrollX;
            int y = child.bounds.top - scrollY;

            Transformation t = canvas.getTransformation();
            Matrix matrix = t.getMatrix();
            matrix.preTranslate(x, y);
            Transformation childTransformation = canvas.obtainTransformation();

            child.renderNode.applyTransform(childTransformation);

            canvas.save();

            t.compose(childTransformation);

            if (child.animation != null) {
                // The canvas native handle is passed as the time argument. A false result means
                // the animation has ended, so it is dropped, though its last frame is still
                // composed below.
                if (!child.animation.getTransformation(canvas.getNativeHandle(), childTransformation)) {
                    child.animation = null;
                }
                t.compose(childTransformation);
                // Requests another frame so the animation keeps advancing while it runs.
                invalidate();
            }

            canvas.pushTransform(childTransformation);

            child.draw(canvas);

            canvas.restore();

            // Undoes the shift made before drawing, so the next child starts again from the
            // parent's matrix.
            matrix.preTranslate(-x, -y);
        });
    }

    public void addView(GPUView child, LayoutParameter layoutParams) {
        addViewOrdered(child, layoutParams, false);
    }

    /**
     * When first is true the child goes to the head, so it is drawn under its siblings. ok is
     * false when the child already has a parent, and then nothing is added. Otherwise the child is
     * attached to this group's root, if there is one, and requests a layout.
     */
    public void addViewOrdered(GPUView child, LayoutParameter layoutParams, boolean first) {

        post(() -> {
            boolean ok = child.attachToParent(self);
            Utils.checkState(ok, "The specified View already has a parent View.");
            if (ok) {
                child.layoutParams = layoutParams;
                if (first) {
                    children.addFirst(child);
                } else {
                    children.addLast(child);
                }
                GLRootView rootView = this.rootView;
                if (rootView != null) {
                    child.attachToRoot(rootView);
                }
                child.requestLayout();
            }
        });
        invalidate();
    }


    @Override
    protected void onDetachedFromRoot(GLRootView rootView) {
        forEachChild(GPUView::detachFromRoot);
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        drawChildren(canvas);
    }

    @Override
    protected void onAttachedToRoot(GLRootView rootView) {
        forEachChild(child -> {
            child.attachToRoot(rootView);
        });
    }

    /**
     * Visits children in list order, the same order used for drawing.
     */
    protected final void forEachChild(IObserver<GPUView> observer) {
        for (GPUView child : children) {
            observer.observe(child);
        }
    }

    /**
     * The group's own padding is subtracted on each axis. For example, EXACTLY 200 wide with
     * padding 10 on the left and right and a child width of -1 gives EXACTLY 180.
     */
    protected void measureChild(GPUView child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParameter layoutParams = child.layoutParams;
        int heightUsed = this.padding.top + this.padding.bottom;
        int widthUsed = this.padding.left + this.padding.right;

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                widthUsed, layoutParams.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                heightUsed, layoutParams.height);

        child.remeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Converts the parent's spec into a child spec, as Android's ViewGroup does: -1 is
     * MATCH_PARENT and -2 is WRAP_CONTENT. For example, EXACTLY 100 with padding 20 and -2 gives
     * AT_MOST 80. Under UNSPECIFIED a fixed dimension is given exactly; the others get size 0.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int specMode = View.MeasureSpec.getMode(spec);
        int specSize = View.MeasureSpec.getSize(spec);

        // Clamped at zero, so padding 30 inside a spec size of 20 leaves 0.
        int size = Math.max(0, specSize - padding);

        int resultSize = 0;
        int resultMode = 0;

        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == -1) {
                    resultSize = size;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == -2) {
                    resultSize = size;
                    resultMode = View.MeasureSpec.AT_MOST;
                }
                break;
            case View.MeasureSpec.AT_MOST:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == -1) {
                    resultSize = size;
                    resultMode = View.MeasureSpec.AT_MOST;
                } else if (childDimension == -2) {
                    resultSize = size;
                    resultMode = View.MeasureSpec.AT_MOST;
                }
                break;

            case View.MeasureSpec.UNSPECIFIED:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == -1) {
                    resultSize = 0;
                    resultMode = View.MeasureSpec.UNSPECIFIED;
                } else if (childDimension == -2) {
                    resultSize = 0;
                    resultMode = View.MeasureSpec.UNSPECIFIED;
                }
                break;
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }


}
