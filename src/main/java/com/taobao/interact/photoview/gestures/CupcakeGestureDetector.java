/*
 * Turns single-pointer touch events into drag and fling callbacks on a listener. ACTION_DOWN
 * starts a velocity tracker and records the anchor point. ACTION_MOVE reports deltas once the
 * travel from the anchor reaches the system touch slop, and moves the anchor after each report.
 * ACTION_UP turns the tracked velocity into a fling if it is fast enough, and both UP and CANCEL
 * recycle the tracker. The listener must be set with setOnGestureListener before a drag starts,
 * because the move and up paths call it directly; subclasses change which pointer is read by
 * overriding getActiveX and getActiveY.
 */
package com.taobao.interact.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector implements GestureDetector {

    /**
     * Fling threshold in pixels per second, already scaled for screen density by
     * ViewConfiguration.
     */
    private final float minimumFlingVelocity;

    /**
     * Distance in pixels a pointer must travel from the anchor before movement counts as a drag.
     */
    private final float touchSlop;

    protected OnGestureListener gestureListener;

    /**
     * Anchor of the current gesture, from which each MOVE delta is measured; package-visible so a
     * subclass can move it when the tracked pointer changes.
     */
    float lastX;

    float lastY;

    /**
     * Null outside a gesture: obtained on DOWN and recycled and cleared on UP or CANCEL.
     */
    private VelocityTracker velocityTracker;

    /**
     * Once true it stays true until the next DOWN, so later small moves are still reported.
     */
    private boolean isDragging;

    public CupcakeGestureDetector(final Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Every position read in onTouchEvent goes through this; the base version reads the first
     * pointer.
     */
    float getActiveX(final MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(final MotionEvent ev) {
        return ev.getY();
    }

    /**
     * This detector handles only drags and flings, so it never reports a scale in progress.
     */
    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // getAction is compared unmasked, so secondary-pointer actions, which carry index bits,
        // match no case and are ignored here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                // Reset so each new gesture must pass the slop again.
                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // Example: anchor (100,100) and a move to (103,104) give a distance of 5; with a
                // slop of 8 nothing is reported and the anchor stays, so a later move to (106,108)
                // measures 10 from the original point and starts the drag.
                final float dx = x - lastX, dy = y - lastY;

                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    gestureListener.onDrag(dx, dy);
                    // Moving the anchor only while dragging makes each onDrag delta incremental
                    // rather than cumulative from the down point.
                    lastX = x;
                    lastY = y;

                    // Only moves made while dragging are fed to the tracker, on top of the DOWN
                    // sample.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (velocityTracker != null) {
                        // The fling starts from the final pointer position.
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // 1000 yields pixels per second, the same unit as minimumFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity is greater than minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            // Velocities are negated before reaching the listener: a finger moving
                            // left at 2000 px/s gives vX = -2000 and an argument of +2000.
                            gestureListener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        // Returns true for every action, including those no case handles.
        return true;
    }

    @Override
    public void setOnGestureListener(final OnGestureListener listener) {
        gestureListener = listener;
    }

}
