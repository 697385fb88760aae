/*
 * Turns a stream of single-pointer touch events into drag and fling callbacks on the listener.
 * ACTION_DOWN records the start point and obtains a VelocityTracker. ACTION_MOVE reports drag
 * deltas once the finger has moved past the touch slop, and ACTION_UP computes a velocity and may
 * report a fling. UP and CANCEL both release the tracker. The coordinate getters and lastX/lastY
 * are package-visible so a subclass can make them read a different pointer.
 */
package com.taobao.android.pissarro.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * A single-pointer gesture detector that reports drag and fling gestures.
 */
public class CupcakeGestureDetector implements GestureDetector {

    /**
     * Last reported position. Each drag delta is measured from here, and it only advances once
     * dragging has begun, so the slop check compares against the down point.
     */
    float lastX;
    float lastY;
    protected OnGestureListener listener;
    /**
     * Both thresholds come from ViewConfiguration scaled for screen density: pixels per second for
     * the fling velocity and pixels for the slop.
     */
    final float minFlingVelocity;
    final float touchSlop;
    private boolean isDragging;
    private VelocityTracker velocityTracker;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Coordinate hooks used for every position read in onTouchEvent, so overriding them changes
     * which pointer is followed.
     */
    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    /**
     * @return false, because it can't detect the scale gesture in this class
     */
    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }
                lastX = getEventX(ev);
                lastY = getEventY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getEventX(ev);
                final float y = getEventY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // For example, with a slop of 8 px, dx = 6 and dy = 6 give sqrt(72) ≈ 8.49 ≥ 8, so
                // dragging starts and this same move is reported as the first drag.
                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                // Moves are added to the tracker only while dragging, so the fling velocity
                // reflects the drag itself and not the small moves inside the slop.
                if (isDragging) {
                    // setOnGestureListener must have been called before a drag reaches this point.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging && null != velocityTracker) {
                    lastX = getEventX(ev);
                    lastY = getEventY(ev);

                    // Compute velocity in pixels per second
                    velocityTracker.addMovement(ev);
                    // An argument of 1000 gives velocities in pixels per second, the same unit as
                    // minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                            .getYVelocity();

                    // If the velocity reaches minVelocity, perform a
                    // fling
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        // A fling fires when the faster axis meets the minimum, and both
                        // velocities are negated. For example, with vX = -1200, vY = 300 and a
                        // minimum of 50, max(1200, 300) ≥ 50, so the call is onFling(x, y, 1200,
                        // -300).
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }
}
