/*
 * A RecyclerView with a horizontal LinearLayoutManager and a LinearSnapHelper, which brings the
 * nearest item to the centre when a scroll ends. Every scroll step rescales the visible children
 * through the transformer. Every time scrolling goes idle, the snapped child is looked up, and
 * listeners hear of it when its adapter position differs from the last one reported. fling may cap
 * the speed before RecyclerView handles it. mCurrentPosition is the only record of the current
 * item.
 */
package com.taobao.android.pissarro.discretescrollview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that settles on one item at a time (snapped to the centre); listeners hear
 * which item became current, and the item transformer shapes the items by their distance from the
 * centre.
 */
public class DiscreteScrollView extends RecyclerView {

    private final List<OnItemChangedListener> mOnItemChangedListeners = new ArrayList<>();
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private ScaleTransformer mItemTransformer;
    private boolean mSlideOnFling;
    /**
     * Stored but not read anywhere in this class.
     */
    private int mItemTransitionTimeMillis;
    /**
     * Last position reported to listeners; it starts at NO_POSITION, so the first settled item is
     * always reported.
     */
    private int mCurrentPosition = NO_POSITION;

    public interface OnItemChangedListener {
        void onCurrentItemChanged(@Nullable ViewHolder viewHolder, int adapterPosition);
    }

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so a layout manager set later replaces this horizontal one
        // under the same snap helper.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mSnapHelper.attachToRecyclerView(this);
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        mOnItemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener listener) {
        mOnItemChangedListeners.remove(listener);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        mSlideOnFling = slideOnFling;
    }

    public void setItemTransitionTimeMillis(int millis) {
        mItemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        mItemTransformer = transformer;
    }

    /**
     * Without slide on fling a fling moves one item only.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!mSlideOnFling) {
            // Keeps the direction but caps the speed at twice the minimum fling speed: with a
            // minimum of 50, 8000 becomes 100 and -30 stays -30.
            velocityX = Integer.signum(velocityX) * Math.min(Math.abs(velocityX), getMinFlingVelocity() * 2);
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Runs after each scroll step, so the scales follow the finger without waiting for the
        // snap.
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // Uses the child the snap helper centred, not the first visible child.
            View snapView = mSnapHelper.findSnapView(getLayoutManager());
            int position = snapView != null ? getChildAdapterPosition(snapView) : NO_POSITION;
            // A settle on the same item, or with no snapped child, notifies nobody.
            if (position != NO_POSITION && position != mCurrentPosition) {
                mCurrentPosition = position;
                ViewHolder holder = getChildViewHolder(snapView);
                // Iterates over a copy, so a listener may add or remove listeners while it is
                // being called.
                for (OnItemChangedListener listener : new ArrayList<>(mOnItemChangedListeners)) {
                    listener.onCurrentItemChanged(holder, position);
                }
            }
        }
    }

    private void transformItems() {
        if (mItemTransformer == null) {
            return;
        }
        // The reference point is the list's own horizontal centre, in pixels.
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Offset from the centre in item widths: a 200 px child centred 100 px right of it
            // gives 0.5, a child on the centre gives 0, and an unmeasured child counts as centred.
            float position = child.getWidth() == 0 ? 0 : (childCenter - center) / child.getWidth();
            mItemTransformer.transformItem(child, position);
        }
    }
}
