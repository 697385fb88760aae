/*
 * Intercepts a drag once the handler's shouldSlide agrees, then moves the layout with the finger,
 * optionally shrinking it. On release it either hands off to finish or animates back and calls
 * restore. The sliding flag links the two touch methods: onInterceptTouchEvent sets it on a move,
 * and onTouchEvent acts only while it is true. downX and downY, the raw screen position at
 * ACTION_DOWN, are the origin for all deltas.
 */
package com.taobao.android.miniimage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A page that can be dragged away vertically: the handler decides when a move starts a slide, is
 * told of the translation, and of the end (finish when dragged far enough, else restore).
 */
public class SlideFrameLayout extends FrameLayout {
    /**
     * Passed to finish and restore: a non-negative vertical distance counts as down, and a
     * negative one as up.
     */
    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_UP = 1;
    /** a slide dragged farther than this (px) finishes, a shorter one is restored */
    private static final float FINISH_DISTANCE = 200f;

    public interface SlideHandler {
        void doFinishTranslation(float translation);

        boolean shouldSlide(float variationX, float variationY);

        void finish(float distanceX, float distanceY, int direction);

        void restore(float distanceX, float distanceY, int direction);
    }

    private SlideHandler slideHandler;
    private boolean scaleEnabled;
    private boolean upSlideEnabled;
    private boolean sliding;
    private float downX;
    private float downY;

    public SlideFrameLayout(Context context) {
        super(context);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the page shrinks while it is dragged. */
    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /** Whether the page may be dragged up as well as down. */
    public void setUpSlideEnabled(boolean upSlideEnabled) {
        this.upSlideEnabled = upSlideEnabled;
    }

    public void setSlideHandler(SlideHandler slideHandler) {
        this.slideHandler = slideHandler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Each new gesture starts unintercepted, clearing any slide left from the previous
                // one.
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // Downward moves (dy > 0) always reach shouldSlide; a dy of zero or less reaches
                // it only when upSlideEnabled is set.
                if (slideHandler != null && (dy > 0 || upSlideEnabled) && slideHandler.shouldSlide(dx, dy)) {
                    sliding = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the children, so later events go to onTouchEvent.
        return sliding || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliding) {
            return super.onTouchEvent(event);
        }
        // Deltas are measured from the raw down position, so the layout's own translation does not
        // feed back into them.
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationX(dx);
                setTranslationY(dy);
                if (scaleEnabled) {
                    // Scale falls with the vertical drag as a share of the height, floored at 0.5,
                    // e.g. dy 300 on a 1200 px view gives 0.75 and dy 900 gives 0.5; a zero height
                    // divides by 1 instead.
                    float scale = Math.max(0.5f, 1 - Math.abs(dy) / (getHeight() > 0 ? getHeight() : 1));
                    setScaleX(scale);
                    setScaleY(scale);
                }
                if (slideHandler != null) {
                    // The handler gets only the absolute vertical distance, so downward and upward
                    // drags report alike.
                    slideHandler.doFinishTranslation(Math.abs(dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // Only the vertical distance decides, e.g. dy -250 finishes upward, while dy 150
                // with dx 400 is restored.
                if (Math.abs(dy) > FINISH_DISTANCE) {
                    finish(dx, dy);
                } else {
                    restore(dx, dy);
                }
                return true;
            default:
                return true;
        }
    }

    public void finish(float distanceX, float distanceY) {
        if (slideHandler != null) {
            // finish leaves the view where it is and calls the handler with the direction.
            slideHandler.finish(distanceX, distanceY, distanceY >= 0 ? DIRECTION_DOWN : DIRECTION_UP);
        }
    }

    private void restore(float distanceX, float distanceY) {
        // The animation back and the handler call start together; restore does not wait for the
        // animation to end.
        animate().translationX(0).translationY(0).scaleX(1).scaleY(1).start();
        if (slideHandler != null) {
            slideHandler.restore(distanceX, distanceY, distanceY >= 0 ? DIRECTION_DOWN : DIRECTION_UP);
        }
    }
}
