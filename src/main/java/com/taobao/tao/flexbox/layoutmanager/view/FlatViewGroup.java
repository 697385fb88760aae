/*
 * Callers place each child view or drawable set with a node and an x/y offset, and can later move
 * the offset without touching the node. Positions are read from the node at layout and draw time,
 * so a new flex layout shows after the next requestLayout or invalidate. Measuring gives placed
 * views exactly their node's size and float views the group's size. Layout puts unplaced children
 * at the top-left, and drawing paints all drawable sets under the child views. Removing a child
 * drops its placement and its float mark.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view of a plain node: its child nodes' views sit where the flex layout put them (the node's
 * layout position plus the offset of view-less groups in between), and nodes without a view are
 * drawn straight onto it as drawables (background, content, foreground). Float views (error or
 * empty views) cover the whole group.
 */
public class FlatViewGroup extends ViewGroup {
    /**
     * Where one child or drawable set goes: the offset of view-less groups in between plus the
     * node's own layout position, which is read fresh on each call.
     */
    private static class Placement {
        YogaNode node;
        int x;
        int y;

        Placement(YogaNode node, int x, int y) {
            this.node = node;
            this.x = x;
            this.y = y;
        }

        /**
         * Float layout positions are cut toward zero: x 10 with layout x 24.6 gives left 34.
         */
        int left() {
            return x + (int) node.getLayoutX();
        }

        int top() {
            return y + (int) node.getLayoutY();
        }
    }

    private final HashMap<View, Placement> viewPlacements = new HashMap<>();
    /**
     * Sets the drawables are painted in, in this order. addDrawable adds each set here and in
     * drawablePlacements, and removeDrawable drops it from both, so dispatchDraw always finds a
     * placement.
     */
    private final ArrayList<Drawable[]> drawables = new ArrayList<>();
    private final HashMap<Drawable[], Placement> drawablePlacements = new HashMap<>();
    private final ArrayList<View> floatViews = new ArrayList<>();

    public FlatViewGroup(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void addView(View view, YogaNode node, int x, int y) {
        viewPlacements.put(view, new Placement(node, x, y));
        // A view that is already attached keeps its index and only its placement is replaced, so
        // calling again just moves it.
        if (view.getParent() == null) {
            addView(view);
        }
        requestLayout();
    }

    public void addDrawable(Drawable[] layers, YogaNode node, int x, int y) {
        // A set added again keeps its place in the draw order and only gets the new placement.
        if (!drawables.contains(layers)) {
            drawables.add(layers);
        }
        drawablePlacements.put(layers, new Placement(node, x, y));
        invalidate();
    }

    public void removeDrawable(Drawable[] layers) {
        drawables.remove(layers);
        drawablePlacements.remove(layers);
        invalidate();
    }

    public void updateNewPositionForView(View view, int x, int y) {
        Placement placement = viewPlacements.get(view);
        // Views never placed by addView are ignored.
        if (placement != null) {
            placement.x = x;
            placement.y = y;
            requestLayout();
        }
    }

    public void updateNewPositionForDrawable(Drawable[] layers, int x, int y) {
        Placement placement = drawablePlacements.get(layers);
        if (placement != null) {
            placement.x = x;
            placement.y = y;
            invalidate();
        }
    }

    /**
     * A float view fills the group; clickable ones take touches over the content.
     */
    public void addFloatView(View view, boolean clickable) {
        addFloatView(view, clickable, -1);
    }

    /**
     * Index -1 appends, so the float view is drawn over the content. A clickable view consumes
     * touches, so the content under it gets none.
     */
    public void addFloatView(View view, boolean clickable, int index) {
        floatViews.add(view);
        view.setClickable(clickable);
        addView(view, index);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Keeps the placement map and the float list from holding views that are gone.
        viewPlacements.remove(child);
        floatViews.remove(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group takes the given size, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (floatViews.contains(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                continue;
            }
            Placement placement = viewPlacements.get(child);
            // Unplaced views fall back to their layout params, whose MATCH_PARENT and WRAP_CONTENT
            // are negative; the max below turns those into 0.
            int w = placement != null ? (int) placement.node.getLayoutWidth() : child.getLayoutParams().width;
            int h = placement != null ? (int) placement.node.getLayoutHeight() : child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Placement placement = viewPlacements.get(child);
            if (placement == null) {
                // Unplaced children, float views among them, start at the group's top-left.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                int left = placement.left();
                int top = placement.top();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawable sets are painted before super.dispatchDraw, so child views cover them; null
        // layers in a set are skipped.
        for (Drawable[] layers : drawables) {
            Placement placement = drawablePlacements.get(layers);
            int save = canvas.save();
            // The translation lets each drawable keep bounds relative to its node, and
            // restoreToCount undoes it before the next set is drawn.
            canvas.translate(placement.left(), placement.top());
            for (Drawable layer : layers) {
                if (layer != null) {
                    layer.draw(canvas);
                }
            }
            canvas.restoreToCount(save);
        }
        super.dispatchDraw(canvas);
    }
}
