/*
 * Reports a tap on the whole bubble by watching each touch in dispatchTouchEvent before the
 * children see it. DOWN records where and when the touch began. UP reports a tap to the listener
 * when the finger stayed within the touch slop on both axes and was lifted before the long-press
 * timeout. Every event is then passed on unchanged, so children still handle and consume touches
 * as usual.
 */
package com.taobao.message.chat.component.messageflow.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The message bubble's frame: a tap anywhere on it, its content views included, is reported to
 * the wrap click listener, while the content views still get the touch themselves.
 */
public class ListenClickRelativeLayout extends RelativeLayout {

    public interface OnWrapClickListener {
        void onWarpClick(android.view.View v);
    }

    /**
     * May be null, in which case taps are detected but not reported.
     */
    private OnWrapClickListener onWrapClickListener;
    private float downX;
    private float downY;
    private long downTime;
    private final int touchSlop;

    public ListenClickRelativeLayout(Context context) {
        this(context, null);
    }

    public ListenClickRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListenClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop comes from the context's ViewConfiguration and is scaled for the screen
        // density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnWrapClickListener(OnWrapClickListener listener) {
        this.onWrapClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masked actions ignore the pointer index bits; CANCEL and extra pointers fall to default
        // and record nothing.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                // Strict less-than: with a slop of 24 px, a move of exactly 24 px on either axis
                // is not a tap.
                boolean still = Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop;
                // Duration is measured between the event times; if the timeout were 500 ms, a 600
                // ms press would not be reported, which leaves long presses to the children.
                if (still && ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout() && onWrapClickListener != null) {
                    onWrapClickListener.onWarpClick(this);
                }
                break;
            default:
                break;
        }
        // Returns super's result, so whether the event was consumed still depends on the children
        // and the layout itself.
        return super.dispatchTouchEvent(ev);
    }
}
