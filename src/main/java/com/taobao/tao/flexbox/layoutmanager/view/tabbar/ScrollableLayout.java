/*
 * Touches pass to the children until onInterceptTouchEvent sees a move past the touch slop that
 * wantsDrag accepts; from then on onTouchEvent moves the layout by the finger's distance. Every
 * scroll goes through scrollTo, which clamps y to 0..maxScrollY, and each change is reported to
 * the scroll listeners. On release the OverScroller runs a fling that computeScroll steps frame by
 * frame. Once the max is reached, computeScroll hands the velocity and time left to the fling-over
 * listener.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * The view of a tab bar host: its parts (header, tab bar, pages) stacked top to bottom. A
 * vertical drag first scrolls the whole layout (up to the max scroll y, which hides the header);
 * past that, or back down while the content can still scroll up, the content scrolls instead, and
 * the rest of a fling the layout cannot use goes to the fling-over listener.
 */
public class ScrollableLayout extends LinearLayout {
    private final ArrayList<OnScrollChangedListener> scrollChangedListeners = new ArrayList<>();
    private final int touchSlop;
    private final int maxFlingVelocity;
    private final OverScroller scroller;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private View draggableView;
    /**
     * With 0 the layout never moves.
     */
    private int maxScrollY;
    /**
     * Last finger y in view coordinates; each move in onTouchEvent is measured from it.
     */
    private float lastY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public ScrollableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        this.onFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollChangedListeners.add(listener);
    }

    /**
     * The view (the tab bar) a drag on which always moves the layout.
     */
    public void setDraggableView(View view) {
        this.draggableView = view;
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        // Lowering the max pulls a larger current scroll back inside it.
        if (getScrollY() > maxScrollY) {
            scrollTo(0, maxScrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // x is dropped and y is clamped: with maxScrollY 300, 350 gives 300 and -20 gives 0.
        // scrollBy and the fling go through here too.
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : scrollChangedListeners) {
            listener.onScrollChanged(t, oldt, maxScrollY);
        }
    }

    private boolean contentCanScrollUp() {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(-1);
    }

    private boolean wantsDrag(float dy, MotionEvent event) {
        // event.getY() is in view coordinates while getTop is a content position, so the scroll y
        // is added: at scroll y 100, a touch at y 20 hits content y 120.
        if (draggableView != null && event.getY() + getScrollY() >= draggableView.getTop()
                && event.getY() + getScrollY() < draggableView.getBottom()) {
            return true;
        }
        // finger up: hide the header first; finger down: show it once the content is at its top
        return dy < 0 ? getScrollY() < maxScrollY : getScrollY() > 0 && !contentCanScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                // A touch stops a running fling, so the finger catches the layout.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop && wantsDrag(dy, event)) {
                    dragging = true;
                    // Resetting lastY here keeps the first scroll step from jumping by the slop.
                    lastY = event.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true sends the child a cancel and the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Claims the gesture when no child took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up scrolls down: lastY 500 and y 480 give scrollBy 20.
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                scrollBy(0, dy);
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Velocity is in pixels per second, capped at the max fling velocity. It is
                // negated because a finger moving up has negative velocity but must raise the
                // scroll y.
                fling((int) -velocityTracker.getYVelocity());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void fling(int velocityY) {
        // Fling bounds of 0..maxScrollY make the scroller stop at either end.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxScrollY);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            // At the max with the fling still running, the layout stops and the content gets the
            // rest. getCurrVelocity is a magnitude, so the speed passed on is positive.
            if (getScrollY() == maxScrollY && !scroller.isFinished() && scroller.getCurrVelocity() > 0) {
                int velocity = (int) scroller.getCurrVelocity();
                long duration = scroller.getDuration() - scroller.timePassed();
                scroller.abortAnimation();
                if (onFlingOverListener != null && duration > 0) {
                    onFlingOverListener.onFlingOver(velocity, duration);
                }
                return;
            }
            // Asks for the next frame, whose draw calls computeScroll again.
            postInvalidateOnAnimation();
        }
    }
}
