/*
 * Turns single-pointer touch events into drag and fling callbacks on a listener. A down event
 * records the start point and gets a fresh velocity tracker. Moves count as a drag only once the
 * pointer has travelled the touch slop; after that, each move reports its offset and feeds the
 * tracker. An up event during a drag checks the tracker's velocity against the minimum fling
 * speed. The X and Y readers are overridable, so a subclass can choose which pointer they read.
 */
package com.taobao.taopai.business.image.preview.view.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector implements GestureDetector {

    /**
     * Receives drag and fling callbacks; it must be set before moves or a qualifying up arrive,
     * since they call it directly.
     */
    protected OnGestureListener listener;

    /**
     * Point the next drag offset is measured from; it stays at the down point until the slop is
     * crossed, so the first drag reports the whole distance moved so far.
     */
    float lastX;
    float lastY;

    final float touchSlop;
    final float minFlingVelocity;
    private VelocityTracker velocityTracker;

    /**
     * Set once movement passes the slop and held until the next down event.
     */
    private boolean dragging;


    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }


    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }


    float getX(MotionEvent e) {
        return e.getX();
    }


    float getY(MotionEvent e) {
        return e.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }
                lastX = getX(event);
                lastY = getY(event);
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getX(event);
                final float y = getY(event);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!dragging) {
                    // Straight-line distance from the last point; e.g. with a slop of 8, moving 5
                    // and 6 gives about 7.8 and is not yet a drag, while 6 and 6 gives about 8.5
                    // and is.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }

                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    if (null != velocityTracker) {
                        lastX = getX(event);
                        lastY = getY(event);
                        velocityTracker.addMovement(event);
                        // Units of 1000 give velocities in pixels per second, the same units as
                        // the minimum fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(),
                                vY = velocityTracker.getYVelocity();

                        // A fling needs only one axis to be fast enough, and both velocities are
                        // negated before being passed on.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }
        return true;
    }
}
