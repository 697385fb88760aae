/*
 * Runs an auto-rotating carousel. The view is a ViewAnimator whose in and out translate animations
 * are chosen from a "direction" attribute. A main-looper Handler repeatedly posts a runnable that
 * advances to the next child, reports that child's exposure and reschedules itself. Rotation
 * starts when the view is created or shown, and stops when the view is hidden or the activity
 * pauses. The resolver registers with LayoutManager while shown so it gets activity state changes,
 * and a flag records whether the last stop came from a pause so that only such stops resume.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 轮播
 */

@Keep
public class SliderResolver extends ViewGroupResolver {

    /**
     * Accepted "direction" values; any other value, or none, falls through to the bottom-to-top
     * animation in getAnimations.
     */
    private static final String DIRECTION_LEFT_TO_RIGHT = "left";
    private static final String DIRECTION_RIGHT_TO_LEFT = "right";
    private static final String DIRECTION_TOP_TO_BOTTOM = "top";
    private static final String DIRECTION_BOTTOM_TO_TOP = "bottom";
    /**
     * Default slide length in milliseconds, passed to Util.getInt as the fallback when "duration"
     * is read.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Milliseconds between slides; reloaded from the "interval" attribute on every startSlide
     * call.
     */
    private int interval = 2000;
    private int duration = ANIMATION_DURATION;

    /**
     * Bound to the main looper, so showNext always runs on the UI thread, whichever thread calls
     * startSlide.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * ViewAnimator.showNext wraps from the last child back to the first, and the displayed index
     * is used directly in children, so this relies on children matching the animator's child
     * order.
     */
    private Runnable showNext = new Runnable() {
        @Override
        public void run() {
            ((ViewAnimator) getView()).showNext();
            int index = ((ViewAnimator) getView()).getDisplayedChild();
            BaseViewResolver child = children.get(index);
            child.trackExposureEvent();
            // Rescheduling from inside run keeps the loop alive until stopSlide removes the
            // pending callback.
            handler.postDelayed(showNext, interval);
        }
    };

    /**
     * True only when the last stop came from an activity pause; onActivityStateChanged reads it on
     * RESUMED.
     */
    private boolean forActivityPause;

    @Keep
    public SliderResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // With animate-first-view off, the child shown first appears without playing the
        // in-animation.
        ViewAnimator view = new ViewAnimator(context);
        view.setAnimateFirstView(false);
        String direction = DIRECTION_BOTTOM_TO_TOP;
        // When cachedAttr is null, direction stays bottom-to-top and duration keeps its current
        // value.
        if (cachedAttr != null) {
            String d = cachedAttr.getString("direction");
            if (d != null) {
                direction = d;
            }
            String durationStr = cachedAttr.getString("duration");
            if (durationStr != null) {
                // Must be set before getAnimations, which reads duration; e.g. "500" gives 500 ms
                // slides.
                duration = Util.getInt(durationStr, ANIMATION_DURATION);
            }
        }
        Animation[] animations = getAnimations(direction);
        view.setInAnimation(animations[0]);
        view.setOutAnimation(animations[1]);

        return view;
    }


    /**
     * Returns {in, out}, with offsets as fractions of the parent size. For "left" the new child
     * enters from x = -1 parent width to 0 while the old one leaves from 0 to +1 width, so content
     * moves left to right. The default branch moves content upward: in from +1 height, out to -1
     * height.
     */
    private Animation[] getAnimations(String direction) {
        Animation[] animations = new Animation[2];
        if (direction.equals(DIRECTION_LEFT_TO_RIGHT)) {
            animations[0] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            animations[1] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        } else if (direction.equals(DIRECTION_RIGHT_TO_LEFT)) {
            animations[0] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            animations[1] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        } else if (direction.equals(DIRECTION_TOP_TO_BOTTOM)) {
            animations[0] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
            animations[1] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        } else {
            animations[0] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
            animations[1] = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        }
        animations[0].setDuration(duration);
        animations[1].setDuration(duration);
        // Each animation gets its own interpolator; a factor of 1.2 decelerates a little more
        // strongly than the default of 1.
        animations[0].setInterpolator(new DecelerateInterpolator(1.2f));
        animations[1].setInterpolator(new DecelerateInterpolator(1.2f));
        return animations;
    }

    @Override
    protected void layoutExtra() {
        for (int i = 1; i < children.size(); i++) {
            children.get(i).layout();
        }
    }

    /**
     * Nothing is scheduled with fewer than two children, since there is nothing to rotate to. The
     * first tick comes after interval + delay: interval 3000 and delay 500 show the second child
     * after 3.5 s, then every 3 s.
     */
    public void startSlide() {
        if (children != null && children.size() < 2) {
            return;
        }
        int delay = 0;
        HashMap attrs = getAttrs();
        if (attrs != null) {
            interval = Util.getInt(attrs.get("interval"), 2000);
            delay = Util.getInt(attrs.get("delay"), 0);
        }
        // Removing any pending tick first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(showNext);
        handler.postDelayed(showNext, interval + delay);
    }

    /**
     * Cancels the pending tick and records why, so onActivityStateChanged resumes only
     * pause-caused stops.
     */
    public void stopSlide(boolean forActivityPause) {
        handler.removeCallbacks(showNext);
        this.forActivityPause = forActivityPause;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    /**
     * Receives activity lifecycle events only while registered with LayoutManager. On a finishing
     * activity, unregistering is posted as a later main-loop message instead of being done inside
     * this callback.
     */
    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus activityStatus) {
        if (activityStatus == LayoutManager.ActivityStatus.RESUMED) {
            if (forActivityPause) {
                startSlide();
            }
        } else if (activityStatus == LayoutManager.ActivityStatus.PAUSED) {
            stopSlide(true);
            // Requires the context to be an Activity; any other Context throws ClassCastException
            // here.
            if (((Activity) context).isFinishing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutManager.unregisterResolver(SliderResolver.this);
                    }
                });
            }
        }
    }

    /**
     * Resets to the first child on every visibility change, so a reshown slider starts from the
     * start. Hiding stops with forActivityPause false, so a later activity resume will not restart
     * it.
     */
    @Override
    protected void onVisibilityChanged(boolean isShown, int visibility) {
        ((ViewAnimator) getView()).setDisplayedChild(0);
        if (isShown) {
            startSlide();
            LayoutManager.registerResolver(this);
        } else {
            stopSlide(false);
            LayoutManager.unregisterResolver(this);
        }
        super.onVisibilityChanged(isShown, visibility);
    }

    @Override
    protected void onViewOrDrawableCreated() {
        super.onViewOrDrawableCreated();
        // Rotation begins as soon as the view exists, without waiting for a visibility change.
        startSlide();
        LayoutManager.registerResolver(this);
    }

    /**
     * Only the currently displayed child reports exposure; hidden slides do not.
     */
    @Override
    public void trackExposureEvent() {
        int index = ((ViewAnimator) getView()).getDisplayedChild();
        BaseViewResolver child = children.get(index);
        child.trackExposureEvent();
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public int addChild(BaseViewResolver child, BaseViewResolver afterChild) {
        return super.addChild(child, afterChild);
    }

    /**
     * Returns the base-class result plus the number of resolvers in afterChildren.
     */
    @Override
    public int addChild(BaseViewResolver insertChild, ArrayList<BaseViewResolver> afterChildren) {
        int ret = super.addChild(insertChild, afterChildren);
        for (BaseViewResolver baseViewResolver: afterChildren) {
            ret++;
        }
        return ret;
    }

    /**
     * Besides the base removal, detaches the child's layout node from this node; an index of -1
     * means it is already gone and nothing more is done.
     */
    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);
        int index1 = node.indexOf(child.node);
        if (index1 != -1) {
            node.removeChildAt(index1);
        }
    }
}
