/*
 * Extends the single-pointer detector to multi-touch by following one active pointer ID. Before
 * each event is passed to the base class, the ID is updated: it is set from the first pointer on
 * DOWN, cleared on UP or CANCEL, and handed to another pointer when the active one lifts. The
 * pointer index is then recomputed, so the overridden getActiveX and getActiveY read the active
 * pointer's coordinates during the base class's drag logic.
 */
package com.taobao.interact.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

import com.taobao.interact.photoview.Compat;

@TargetApi(5)
public class EclairGestureDetector extends CupcakeGestureDetector {

    /**
     * -1 means no active pointer.
     */
    private int activePointerId = -1;

    /**
     * Recomputed for every event, because a pointer's index can change between events while its ID
     * stays fixed.
     */
    private int activePointerIndex = 0;

    public EclairGestureDetector(final Context context) {
        super(context);
    }

    @Override
    float getActiveX(final MotionEvent ev) {
        // Falls back to the first pointer when reading by index throws, for example on an index of
        // -1 from findPointerIndex.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(final MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        // Masking strips the pointer-index bits, so POINTER_UP matches whichever pointer lifted.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = Compat.getPointerIndex(action);
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    // The anchor jumps to the new pointer so the next MOVE delta does not include
                    // the gap between the two fingers.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // Runs for every action, after the ID update, so the base class reads the right pointer;
        // with no active pointer, ID 0 is looked up.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
