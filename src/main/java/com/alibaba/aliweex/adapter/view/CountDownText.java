package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Text of a count down: the time left as HH:mm:ss, redrawn every second while time is left.
 * The count runs to the end time it was started with; one started without an end shows zero.
 */
public class CountDownText {

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long endTime;
    private boolean destroyed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public CountDownText(Context context) {
        this(context, 0);
    }

    CountDownText(Context context, long endTimeUptimeMillis) {
        textView = new TextView(context);
        endTime = endTimeUptimeMillis;
    }

    public View getView() {
        return textView;
    }

    public void refresh() {
        handler.removeCallbacks(tick);
        if (destroyed) {
            return;
        }
        long left = Math.max(0, endTime - SystemClock.uptimeMillis());
        long seconds = (left + 999) / 1000;
        textView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (seconds > 0) {
            handler.postDelayed(tick, left - (seconds - 1) * 1000);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(tick);
    }
}
