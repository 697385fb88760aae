/*
 * Keeps a time label, and optionally a ProgressBar, in step with a linear ObjectAnimator whose
 * play time counts elapsed milliseconds. With a bar, the animator drives its "progress" property
 * from 0 to the duration. On every frame the update listener writes the current play time as text.
 * Callers start, cancel, seek and resize the animation through the public methods.
 */
package com.taobao.taopai.lite.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.util.DateUtil;

import java.util.concurrent.TimeUnit;

public class TimeTextProgressBinding {

    private final TextView timeText;

    private final ProgressBar progressBar;

    private final ObjectAnimator animator;

    private boolean useCustomFormat;

    public TimeTextProgressBinding(@Nullable ProgressBar progressBar, TextView textView) {
        this.timeText = textView;
        this.progressBar = progressBar;
        this.animator =  new ObjectAnimator();
        // Without a bar the animator has no target and serves only as a millisecond clock for the
        // text.
        if (progressBar != null) {
            this.animator.setTarget(progressBar);
            this.animator.setPropertyName("progress");
        }
        // A null interpolator makes ValueAnimator linear, so progress grows evenly with time.
        this.animator.setInterpolator(null);
        this.animator.addUpdateListener(this::updateProgress);
    }

    public void setCustomFormat(boolean enabled) {
        this.useCustomFormat = enabled;
    }

    public void startAnimation() {
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public boolean isAnimating() {
        return animator.isStarted();
    }

    public void setDuration(int duration) {
        // A running animation keeps its length. New values apply only while stopped and when the
        // length differs, but the bar's max always follows.
        if (animator.getDuration() != duration && !animator.isStarted()) {
            animator.setIntValues(0, duration);
            animator.setDuration(duration);
        }
        if (progressBar != null) {
            progressBar.setMax(duration);
        }
    }

    public void setCurrentTime(int time) {
        // Seeking a ValueAnimator applies the value and fires update listeners, so the text
        // refreshes even when stopped.
        animator.setCurrentPlayTime(time);
    }

    private void updateProgress(ValueAnimator animation) {
        // Play time is used instead of the animated value, so the text works with no bar target.
        int currentTime = (int) animation.getCurrentPlayTime();
        if (progressBar != null) {
            progressBar.setProgress(currentTime);
        }
        final String text;
        if (useCustomFormat) {
            text = DateUtil.formatTime(currentTime);
        } else {
            // For example, 65000 ms becomes 65 s and is shown as "01:05".
            text = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(currentTime));
        }
        timeText.setText(text);
    }

}
