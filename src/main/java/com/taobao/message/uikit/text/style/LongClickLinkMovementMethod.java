/*
 * Turns the raw touch stream over a TextView into click, long-click and double-click calls on
 * LongClickableSpans. A down over a span records it and schedules a long press on the main thread.
 * An up over the same span cancels that and picks click or double click. A move off the span, or a
 * cancel, drops the press. One shared instance holds this state, so it is shared by every widget
 * that uses it.
 */
package com.taobao.message.uikit.text.style;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement that tells a LongClickableSpan under the finger of a click, a long press (held
 * past the long-press timeout) or a double click (a second tap on the same span within the
 * double-tap timeout).
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

    private static LongClickLinkMovementMethod sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The span the current gesture started on; null when the down missed every span or the gesture
     * was dropped.
     */
    private LongClickableSpan mPressedSpan;
    /**
     * Set by the delayed runnable once the long press has fired, so that the following up does not
     * also report a click.
     */
    private boolean mLongPressed;
    /**
     * The span and event time of the last single click; a double click is reported only when a new
     * tap hits this same span soon enough.
     */
    private LongClickableSpan mLastTappedSpan;
    private long mLastTapTime;
    private Runnable mLongPressRunnable;

    public static LongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Returning true for a down over a span consumes it, so LinkMovementMethod does not also
        // start its own handling of that down.
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = spanAt(widget, buffer, event);
            mLongPressed = false;
            if (mPressedSpan != null) {
                // The span is copied into a final local so the runnable long-clicks the span that
                // was pressed, even if mPressedSpan changes later.
                final LongClickableSpan span = mPressedSpan;
                mLongPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mLongPressed = true;
                        span.onLongClick(widget);
                    }
                };
                mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            cancelLongPress();
            LongClickableSpan span = mPressedSpan;
            mPressedSpan = null;
            // The up only counts when it lands on the span the down hit. If it lands elsewhere,
            // the event falls through to the base class.
            if (span != null && span == spanAt(widget, buffer, event)) {
                if (!mLongPressed) {
                    long now = event.getEventTime();
                    // If the double-tap timeout were 300 ms, taps at 1000 and 1200 ms give a click
                    // and then a double click. Clearing mLastTappedSpan makes a third tap at 1350
                    // ms a plain click again.
                    if (span == mLastTappedSpan && now - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        mLastTappedSpan = null;
                        span.onDoubleClick(widget);
                    } else {
                        mLastTappedSpan = span;
                        mLastTapTime = now;
                        span.onClick(widget);
                    }
                }
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            cancelLongPress();
            mPressedSpan = null;
        } else if (action == MotionEvent.ACTION_MOVE && mPressedSpan != null
                && mPressedSpan != spanAt(widget, buffer, event)) {
            cancelLongPress();
            mPressedSpan = null;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void cancelLongPress() {
        if (mLongPressRunnable != null) {
            mHandler.removeCallbacks(mLongPressRunnable);
            mLongPressRunnable = null;
        }
    }

    private static LongClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // The touch point is moved into the layout's coordinates by taking away the padding and
        // adding the scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // An empty range at the offset finds every LongClickableSpan covering it. Only the first
        // one returned is used.
        LongClickableSpan[] spans = buffer.getSpans(offset, offset, LongClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
