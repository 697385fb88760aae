/*
 * Stores both thumbs as fractions of the bar's width and converts them to times through the
 * absolute min and max, so changing those bounds changes the selected times without moving the
 * thumbs. Touches pick the thumb near the finger, move it and report through the listener; the two
 * setNormalized methods keep the thumbs at least minSpan apart and return whether they had to push
 * one back. Pixel positions given before layout wait in the pending fields until onLayout.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * A bar with two thumbs choosing a time range (ms) between an absolute minimum and maximum. The
 * thumbs never come closer than the minimum cut time; the listener hears each touch step.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    /**
     * From onTouchEvent, isMin carries whether the move hit the minimum span rather than which
     * thumb moved, action is ACTION_DOWN, ACTION_MOVE or ACTION_UP, and scroll is always false.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb, boolean scroll);

        void onReachMin(long duration);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;

    private long absoluteMinValuePrim;
    private long absoluteMaxValuePrim;
    /** Thumb positions as fractions 0..1 of the bar. */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private long minCutTime;
    private boolean notifyWhileDragging;
    private boolean showTime = true;
    private boolean touchEnable = true;
    private Thumb pressedThumb;
    private boolean scrolled;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, long absoluteMinValuePrim, long absoluteMaxValuePrim) {
        super(context);
        this.absoluteMinValuePrim = absoluteMinValuePrim;
        this.absoluteMaxValuePrim = absoluteMaxValuePrim;
        // 12 dp and 10 dp converted to pixels with the display density, e.g. 36 px and 30 px at
        // density 3.
        this.thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Changes only the bound; the thumbs keep their fractions, so the selected times change on the
     * next get.
     */
    public void setAbsoluteMinValuePrim(long value) {
        absoluteMinValuePrim = value;
    }

    public void setAbsoluteMaxValuePrim(long value) {
        absoluteMaxValuePrim = value;
    }

    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * Passes through the span check against the current max, so order matters: with max at 0.2 and
     * a span of 0.1, setting min to 0.5 leaves it at 0.1; set the max first when moving the range
     * right.
     */
    public void setSelectedMinValue(long value) {
        setNormalizedMinValue(valueToNormalized(value));
    }

    public void setSelectedMaxValue(long value) {
        setNormalizedMaxValue(valueToNormalized(value));
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * Places the thumbs at pixel offsets from the bar's start. Until the bar is measured the
     * offsets are kept and applied at layout.
     */
    public void setNormalizedInValue(float minPx, float maxPx) {
        pendingMinPx = minPx;
        pendingMaxPx = maxPx;
        if (getWidth() > 0) {
            applyPendingPixels();
        }
    }

    /**
     * -1 marks that no offset is pending.
     */
    private float pendingMinPx = -1;
    private float pendingMaxPx = -1;

    private void applyPendingPixels() {
        // If only one offset is pending, the other one (-1) clamps to 0.
        if (pendingMinPx < 0 && pendingMaxPx < 0) {
            return;
        }
        float span = getWidth();
        // Example: width 1000 and offsets 100 and 600 give 0.1 and 0.6; max never ends below min,
        // and the minimum span is not applied here.
        normalizedMinValue = clamp(pendingMinPx / span);
        normalizedMaxValue = Math.max(normalizedMinValue, clamp(pendingMaxPx / span));
        pendingMinPx = pendingMaxPx = -1;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies offsets that were passed before the view had a width.
        applyPendingPixels();
    }

    private static double clamp(double value) {
        return Math.max(0d, Math.min(1d, value));
    }

    private long normalizedToValue(double normalized) {
        // Linear map, truncated to long, e.g. bounds 0..10000 and 0.25 give 2500.
        return (long) (absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim));
    }

    private double valueToNormalized(long value) {
        long range = absoluteMaxValuePrim - absoluteMinValuePrim;
        // A zero range maps every value to 0 to avoid dividing by zero.
        if (range == 0) {
            return 0d;
        }
        return clamp((value - absoluteMinValuePrim) / (double) range);
    }

    /** The shortest span allowed, as a fraction of the bar. */
    private double minSpan() {
        long range = absoluteMaxValuePrim - absoluteMinValuePrim;
        // e.g. minCutTime 3000 in a range of 10000 gives 0.3; capped at the whole bar.
        return range <= 0 ? 0d : Math.min(1d, minCutTime / (double) range);
    }

    private boolean setNormalizedMinValue(double value) {
        // Example: range 0..10000, minCutTime 3000, max at 0.8: the limit is 0.5, so a min of 0.6
        // is stored as 0.5 and true is returned.
        double limit = normalizedMaxValue - minSpan();
        boolean reachedMin = value > limit;
        normalizedMinValue = clamp(Math.min(value, limit));
        invalidate();
        return reachedMin;
    }

    private boolean setNormalizedMaxValue(double value) {
        // Mirror of the min case: the max can't fall below min plus span, and true means it was
        // pushed back.
        double limit = normalizedMinValue + minSpan();
        boolean reachedMin = value < limit;
        normalizedMaxValue = clamp(Math.max(value, limit));
        invalidate();
        return reachedMin;
    }

    private double screenToNormalized(float x) {
        int width = getWidth();
        return width <= 0 ? 0d : clamp(x / width);
    }

    private float normalizedToScreen(double normalized) {
        return (float) (normalized * getWidth());
    }

    private Thumb evalPressedThumb(float x) {
        // A thumb counts as hit within twice its width of its position on either side.
        boolean minPressed = Math.abs(x - normalizedToScreen(normalizedMinValue)) <= thumbWidth * 2;
        boolean maxPressed = Math.abs(x - normalizedToScreen(normalizedMaxValue)) <= thumbWidth * 2;
        if (minPressed && maxPressed) {
            // When both thumbs are in reach, a touch on the right half of the bar picks MIN and
            // one on the left half picks MAX.
            return x / getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        }
        // null means the touch missed both thumbs and is handed to View.
        return minPressed ? Thumb.MIN : maxPressed ? Thumb.MAX : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || !isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        boolean reachedMin = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                scrolled = false;
                // Stops parent views, such as a scrolling list, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                scrolled = true;
                reachedMin = trackTouchEvent(event);
                // Without notifyWhileDragging the thumb still moves, but the listener hears only
                // down and up.
                if (!notifyWhileDragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                reachedMin = trackTouchEvent(event);
                break;
            default:
                return super.onTouchEvent(event);
        }
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(),
                    action == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP : action, reachedMin,
                    pressedThumb, false);
            if (reachedMin) {
                // Reports the span that was enforced, e.g. 3000 ms in the example at
                // setNormalizedMinValue.
                listener.onReachMin(getSelectedMaxValue() - getSelectedMinValue());
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cleared after the listener call so the listener still receives the thumb that moved.
            pressedThumb = null;
        }
        return true;
    }

    private boolean trackTouchEvent(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        // Only the pressed thumb moves; the other one anchors the span check.
        return Thumb.MIN == pressedThumb ? setNormalizedMinValue(value) : setNormalizedMaxValue(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        int height = getHeight();
        // 0x80000000 is half-transparent black, dimming the bar outside the range; the white
        // thumbs are then drawn just inside the range's edges.
        paint.setColor(0x80000000);
        canvas.drawRect(0, 0, minX, height, paint);
        canvas.drawRect(maxX, 0, getWidth(), height, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(minX, 0, minX + thumbWidth, height, paint);
        canvas.drawRect(maxX - thumbWidth, 0, maxX, height, paint);
        if (showTime) {
            canvas.drawText(formatSeconds(getSelectedMinValue()), minX, paint.getTextSize(), paint);
            String end = formatSeconds(getSelectedMaxValue());
            // The end label is right-aligned to the max thumb; both labels use the text size as
            // baseline, placing them at the top.
            canvas.drawText(end, maxX - paint.measureText(end), paint.getTextSize(), paint);
        }
    }

    private static String formatSeconds(long ms) {
        // Locale.US keeps the dot as decimal mark, e.g. 12345 ms gives "12.3s".
        return String.format(Locale.US, "%.1fs", ms / 1000f);
    }
}
