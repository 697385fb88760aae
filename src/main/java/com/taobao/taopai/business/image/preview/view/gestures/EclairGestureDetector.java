/*
 * Extends the single-pointer detector to multi-touch by following one active pointer id. Before
 * handing each event to the parent, it updates that id on down, up, cancel and pointer-up. It then
 * resolves the id to an index that the overridden X and Y readers use, so drags follow one finger
 * even as others land or lift.
 */
package com.taobao.taopai.business.image.preview.view.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.taobao.taopai.business.image.preview.view.Compat;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private int activePointerIndex = 0;
    private int activePointerId = INVALID_POINTER_ID;

    public EclairGestureDetector(Context context) {
        super(context);
    }

    @Override
    float getX(MotionEvent ev) {
        try {
            // If the stored index cannot be read, the first pointer's coordinate is used instead.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking strips the pointer index bits so secondary-pointer events match the cases below.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = Compat.getActionIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // With the active finger lifted, the other of the first two pointers takes
                    // over, and the last point moves to it so the next drag offset does not jump
                    // across the gap between fingers.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
            }
        }
        // With no active pointer, the index lookup falls back to pointer id 0.
        activePointerIndex = ev.findPointerIndex(
                activePointerId != INVALID_POINTER_ID ? activePointerId : 0);

        return super.onTouchEvent(ev);
    }
}
