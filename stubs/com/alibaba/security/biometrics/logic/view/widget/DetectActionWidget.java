// Stand-in for the liveness SDK's action widget: the guide animation of the current action, a guidance bar for
// how far the head has moved, and the action's state once the animation has settled.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.security.biometrics.build.ActionResources;
import com.alibaba.security.biometrics.build.AmplitudeGuidanceResetTask;
import com.alibaba.security.biometrics.build.DetectActionDelayTask;
import com.alibaba.security.biometrics.build.DetectActionScheduler;
import com.alibaba.security.biometrics.build.DownAmplitudeTask;
import com.alibaba.security.biometrics.build.LeftAmplitudeTask;
import com.alibaba.security.biometrics.build.RightAmplitudeTask;
import com.alibaba.security.biometrics.build.SymmetricAmplitudeTask;
import com.alibaba.security.biometrics.build.ThemeManager;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

public class DetectActionWidget extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PASSED = 1;
    public static final int STATE_FAILED = 2;

    private final ImageView actionView;
    private final GuidanceView guidanceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Drawable actionAnimation;
    private boolean actionAnimating;
    private long lastAnimationTime;
    private long guidanceStartTime = -1;
    private Runnable animationEndTask;
    private Runnable delayTask;
    private int actionState = STATE_IDLE;

    public DetectActionWidget(Context context) {
        super(context);
        actionView = new ImageView(context);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        guidanceView = new GuidanceView(context);
        addView(guidanceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    /** Shows the guide of an action and starts its animation. */
    public void showAction(ABDetectType type) {
        mainHandler.removeCallbacks(delayTask);
        actionState = STATE_IDLE;
        int icon = ActionResources.getActionIcon(type);
        actionAnimation = icon == -1 ? null : getResources().getDrawable(icon, null);
        actionView.setImageDrawable(actionAnimation);
        if (actionAnimation instanceof Animatable) {
            ((Animatable) actionAnimation).start();
        }
        actionAnimating = true;
        guidanceStartTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        mainHandler.post(new AmplitudeGuidanceResetTask(this, type));
        mainHandler.post(new DetectActionScheduler(this));
    }

    /** How far the head has moved for the action, 0 to 100. */
    public void updateGuidance(ABDetectType type, int amplitude) {
        if (type == ABDetectType.POS_YAW_LEFT) {
            mainHandler.post(new LeftAmplitudeTask(this, amplitude));
        } else if (type == ABDetectType.POS_YAW_RIGHT) {
            mainHandler.post(new RightAmplitudeTask(this, amplitude));
        } else if (type == ABDetectType.POS_YAW || type == ABDetectType.YAW_STILL) {
            mainHandler.post(new SymmetricAmplitudeTask(this, amplitude));
        } else {
            mainHandler.post(new DownAmplitudeTask(this, amplitude));
        }
    }

    /** Shows the action's state once its animation has played a while. */
    public void setActionState(int state) {
        mainHandler.removeCallbacks(delayTask);
        delayTask = new DetectActionDelayTask(this, state);
        mainHandler.post(delayTask);
    }

    public int getActionState() {
        return actionState;
    }

    public void stopGuidance() {
        guidanceView.clear();
        guidanceView.invalidate();
        guidanceStartTime = -1;
    }

    public void resetAction() {
        mainHandler.removeCallbacks(animationEndTask);
        stopActionAnimation();
        actionAnimating = false;
        actionView.setImageDrawable(null);
    }

    public void stopActionAnimation() {
        if (actionAnimation instanceof Animatable) {
            ((Animatable) actionAnimation).stop();
        }
    }

    public static GuidanceView getGuidanceView(DetectActionWidget widget) {
        return widget.guidanceView;
    }

    public static void setGuidanceStartTime(DetectActionWidget widget, long time) {
        widget.guidanceStartTime = time;
    }

    public static long getLastAnimationTime(DetectActionWidget widget) {
        return widget.lastAnimationTime;
    }

    public static void setLastAnimationTime(DetectActionWidget widget, long time) {
        widget.lastAnimationTime = time;
    }

    public static Handler getMainHandler(DetectActionWidget widget) {
        return widget.mainHandler;
    }

    public static Runnable getDelayTask(DetectActionWidget widget) {
        return widget.delayTask;
    }

    public static void setActionAnimating(DetectActionWidget widget, boolean animating) {
        widget.actionAnimating = animating;
    }

    public static Drawable getActionAnimation(DetectActionWidget widget) {
        return widget.actionAnimation;
    }

    public static void setAnimationEndTask(DetectActionWidget widget, Runnable task) {
        widget.animationEndTask = task;
    }

    public static Runnable getAnimationEndTask(DetectActionWidget widget) {
        return widget.animationEndTask;
    }

    public static void applyActionState(DetectActionWidget widget, int state) {
        widget.actionState = state;
        if (state == STATE_PASSED) {
            ThemeManager.getInstance().setImageByName(widget.actionView, false, ThemeManager.RESULT_OK_ICON);
        } else if (state == STATE_FAILED) {
            ThemeManager.getInstance().setImageByName(widget.actionView, false, ThemeManager.RESULT_FAIL_ICON);
        } else {
            widget.setVisibility(GONE);
        }
    }

    /** Bars for the head's movement: down, left and right, each 0 to 100. */
    public static class GuidanceView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int down;
        private int left;
        private int right;

        public GuidanceView(Context context) {
            super(context);
            paint.setColor(Color.rgb(0, 122, 255));
        }

        public void setDownAmplitudeGuidance(int amplitude) {
            down = clamp(amplitude);
        }

        public void setLeftAmplitudeGuidance(int amplitude) {
            left = clamp(amplitude);
        }

        public void setRightAmplitudeGuidance(int amplitude) {
            right = clamp(amplitude);
        }

        public int getDownAmplitudeGuidance() {
            return down;
        }

        public void clear() {
            down = 0;
            left = 0;
            right = 0;
        }

        private static int clamp(int value) {
            return Math.max(0, Math.min(100, value));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            int bar = Math.max(4, h / 20);
            canvas.drawRect(w / 2f - w / 2f * left / 100f, h - bar, w / 2f, h, paint);
            canvas.drawRect(w / 2f, h - bar, w / 2f + w / 2f * right / 100f, h, paint);
            canvas.drawRect(0, 0, bar, h * down / 100f, paint);
        }
    }
}
