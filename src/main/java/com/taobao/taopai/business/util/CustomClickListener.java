package com.taobao.taopai.business.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes a click coming within the interval after the last taken one as a
 * fast (repeated) click instead.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL_MS = 1000;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            onFastClick();
        } else {
            lastClickTime = now;
            onSingleClick();
        }
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
