/*
 * Detects a long press anywhere in this layout by watching touches in dispatchTouchEvent. That
 * method sees each event before the children do and then passes it on unchanged. A first
 * ACTION_DOWN records its position and schedules MyRunnable on a main-looper Handler after the
 * system long-press timeout. Moving beyond the touch slop, lifting or cancelling clears the
 * position and removes the pending callback. If the callback runs, it resets the state and calls
 * the registered OnLongPressListener with this view and a null MotionEvent.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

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
    private static final String TAG = "LongClickListenRelative";
    /**
     * A value of -1 in both x and y means that no press is being tracked.
     */
    private float x = -1;
    private float y = -1;
    Handler myHandler = new Handler(Looper.getMainLooper());
    private MyRunnable myRunnable = new MyRunnable();
    public LongClickListenRelativeLayout(Context context) {
        super(context);
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True when either axis has moved more than the scaled touch slop from the recorded down
     * point.
     */
    private boolean isMove(MotionEvent event) {
        return Math.abs(x - event.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                || Math.abs(y - event.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void reset() {
        x = -1;
        y = -1;
        myHandler.removeCallbacks(myRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A DOWN that arrives while a press is already tracked does not restart the timer; it
        // falls through to the move check.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && x == -1 && y == -1) {
            x = ev.getX();
            y = ev.getY();
            myHandler.postDelayed(myRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (isMove(ev)) {
            reset();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            reset();
        }
        return super.dispatchTouchEvent(ev);
    }

    @UiThread
    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    private OnLongPressListener onLongPressListener;

    public interface OnLongPressListener {
        void onLongPress(View view, MotionEvent e);
    }
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            // Resetting first clears the start point, so the next DOWN starts a new press.
            reset();
            if (onLongPressListener != null) {
                // The event argument is null because the press fires from a timer, not from a
                // touch event.
                onLongPressListener.onLongPress(LongClickListenRelativeLayout.this, null);
            }
        }
    }

}
