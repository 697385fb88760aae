/*
 * Extends the single-pointer detector to multi-touch by following one active pointer id, so drag
 * and fling track that finger while other fingers go down and up. Each event first updates the id
 * and then resolves its index within the event. Only after that does it hand over to the base
 * class, whose coordinate getters read that index.
 */
package com.taobao.android.pissarro.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.taobao.interact.photoview.Compat;

/**
 * Gesture detector that follows the active pointer as fingers go down and up.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

    /**
     * -1 means there is no active pointer, between UP/CANCEL and the next DOWN.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    public EclairGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getEventX(MotionEvent event) {
        // If the stored index is not valid for this event, for instance -1 from findPointerIndex,
        // the primary pointer's coordinate is used instead.
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    float getEventY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Masking strips the pointer-index bits, so ACTION_POINTER_UP matches whichever pointer
        // was lifted.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifted pointer was the active one: switch to the other pointer
                final int pointerIndex = Compat.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Picks the other of the first two indices. Resetting lastX/lastY to that
                    // finger keeps the next drag delta from jumping by the distance between the
                    // two fingers.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // Done after the switch so that even the lifting event is read from the new pointer. With
        // no active id, pointer id 0 is looked up instead.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(ev);
    }
}
