/*
 * Sends a lazily built JSON report through a Tracker only when a stored marker changes. A marker
 * string per report key is kept in private SharedPreferences, and the report is built and sent on
 * a background AsyncTask when the current marker differs from it.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.taobao.taopai.tracking.Tracker;

import java.util.Objects;
import java.util.concurrent.Callable;

public class DeviceReportSupport {

    /**
     * Uses the system build's incremental version as the marker value, so each report name is sent
     * again after a system update.
     */
    static void report(Context context, Tracker tracker, String reportName, Callable<String> json) {
        reportOnce(
            context,
            tracker,
            reportName,
            Build.VERSION.INCREMENTAL,
            json);
    }

    static void reportOnce(Context context, Tracker tracker, final String key, final String value, final Callable<String> json) {
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
            "tixel-device-report",
            Context.MODE_PRIVATE);

        final String old = prefs.getString(key, null);
        String now = "6.16.3.43-tb|" + value;

        // A missing entry (null) never equals the new marker, so the first call sends. The marker
        // is written only after sendEvent returns, so a failed build or send leaves it unchanged
        // and a later call retries.
        if (!Objects.equals(old, now)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        String r = json.call();
                        tracker.sendEvent(key, r);
                        prefs.edit().putString(key, now).apply();
                    }
                    catch (Throwable e) {
                        tracker.reportError(0, e);
                    }
                    return null;
                }
            }.execute();
        }
    }

}
