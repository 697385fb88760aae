/*
 * Shows PopLayerConsole's lines in a scrollable text view while this activity is alive. A static
 * flag and a weak reference to the live instance let other code ask whether the console is open
 * and ask for a refresh. notifyLogChanged may come from any thread: it moves the redraw onto the
 * UI thread, and does nothing when no console is shown.
 */
package com.alibaba.poplayerconsole;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * PopLayer 调试控制台：打开期间 PopLayer 的日志写进控制台并显示在这里。
 */
public class PopLayerDebugActivity extends Activity {
    /**
     * Volatile, so a write from the UI thread is seen by callers on other threads.
     */
    private static volatile boolean sConsoleOpen;
    /**
     * Weak, so holding the console here does not keep a destroyed activity in memory.
     */
    private static WeakReference<PopLayerDebugActivity> sCurrent = new WeakReference<>(null);

    private TextView mLogView;

    public static boolean isConsoleOpen() {
        return sConsoleOpen;
    }

    static void notifyLogChanged() {
        final PopLayerDebugActivity activity = sCurrent.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showLines();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        mLogView = new TextView(this);
        scrollView.addView(mLogView);
        setContentView(scrollView);
        sConsoleOpen = true;
        // Registered before the first draw, so a notifyLogChanged that arrives from now on
        // refreshes this instance.
        sCurrent = new WeakReference<>(this);
        showLines();
    }

    private void showLines() {
        mLogView.setText(TextUtils.join("\n", PopLayerConsole.getLines()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance last registered clears the state, so an older console destroyed after
        // a newer one opened leaves the newer one live.
        if (sCurrent.get() == this) {
            sConsoleOpen = false;
            sCurrent = new WeakReference<>(null);
        }
    }
}
