/*
 * Reports a long press on the whole layout, including presses that land on child views, because it
 * watches events in dispatchTouchEvent before children see them. A finger-down records its
 * position and schedules MyRunnable after the system long-press timeout. Moving beyond the touch
 * slop, lifting or cancelling resets the position and removes the pending callback. If the
 * callback runs, it resets and calls the listener with a null MotionEvent.
 */
package com.taobao.message.ui.messageflow.view.extend.unitcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class LongClickListenRelativeLayout extends RelativeLayout {

    private OnLongPressListener onLongPressListener;
    /**
     * -1 in both coordinates marks that no press is tracked; a finger-down is recorded only then.
     */
    private float x = -1.0f;
    private float y = -1.0f;
    /**
     * A main-looper handler, so the long-press callback runs on the UI thread.
     */
    Handler myHandler = new Handler(Looper.getMainLooper());
    private MyRunnable myRunnable = new MyRunnable();

    private static final String TAG = "LongClickListenRelative";

    public LongClickListenRelativeLayout(Context context) {
        super(context);
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && x == -1 && y == -1) {
            x = event.getX();
            y = event.getY();
            // Uses the platform long-press delay so timing matches ordinary long clicks.
            myHandler.postDelayed(myRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (isMove(event)) {
            reset();
        } else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL){
            reset();
        }
        // Every event still goes through normal dispatch; long-press detection never consumes one.
        return super.dispatchTouchEvent(event);
    }

    private boolean isMove(MotionEvent event) {
        // Slop is in pixels for this display; drifting beyond it on either axis cancels the press.
        return Math.abs(x - event.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                Math.abs(y - event.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void reset() {
        x = -1;
        y = -1;
        myHandler.removeCallbacks(myRunnable);
    }

    @UiThread
    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Resets first so the press is no longer tracked and the next finger-down starts a
            // fresh timer.
            reset();
            if (onLongPressListener != null) {
                onLongPressListener.onLongPress(LongClickListenRelativeLayout.this, null);
            }
        }
    }

    /**
     * long press listener
     */
    public interface OnLongPressListener {

        /**
         * long press callback
         * @param v current view
         * @param event motionEvent
         */
        void onLongPress(View v, MotionEvent event);
    }
}
