// Stand-in for aliweex's count-down text: the time left to the "endTime" prop (epoch milliseconds) as HH:mm:ss, redrawn each second until it ends.
package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

public class CountDownText {

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime; // on the uptime clock
    private boolean destroyed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public CountDownText(Context context) {
        textView = new TextView(context);
    }

    public View getView() {
        return textView;
    }

    /**
     * Takes the end time from the component's props (a number or a numeric string; others keep the
     * end), counted from then on the uptime clock that the redraws run on.
     */
    public void updateProps(Map<String, Object> props) {
        Object end = props == null ? null : props.get("endTime");
        try {
            long at = end instanceof Number ? ((Number) end).longValue() : Long.parseLong(String.valueOf(end).trim());
            endTime = SystemClock.uptimeMillis() + (at - System.currentTimeMillis());
        } catch (NumberFormatException ignored) {
            // no end time here: the count keeps its end
        }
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
