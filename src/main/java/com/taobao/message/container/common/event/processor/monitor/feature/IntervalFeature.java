/*
 * Filters trace packages so that each point, keyed by its getN value, passes at most once per
 * "interval" milliseconds from its context. The last pass time is stored in the "msgcenter_mdc"
 * SharedPreferences, so the throttling persists across process restarts.
 */
package com.taobao.message.container.common.event.processor.monitor.feature;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.message.container.common.event.processor.monitor.TracePackage;
import com.taobao.message.container.common.event.processor.monitor.TracePoint;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.functions.Predicate;

/**
 * Description:按配置的间隔过滤打点
 *
 */
public class IntervalFeature implements Predicate<TracePackage> {


    private static final String KEY_MSGCENTER_INTERVAL_EVENT_PRIX = "msgcenter_interval_event_s#";
    private SharedPreferences mSharedPreferences;

    @Override
    public boolean test(TracePackage tracePackage) throws Exception {

        TracePoint point = tracePackage.getPoint();
        // The context must be non-null here, unlike in DelayFeature, which checks it first. A
        // package without an "interval" key always passes.
        if(tracePackage.getContext().containsKey("interval")){
            long interval = ValueUtil.getLong(tracePackage.getContext(),"interval");
            // An interval of Long.MAX_VALUE means the point is never reported.
            if(interval == Long.MAX_VALUE){
                return false;
            }

            if (interval > 0) {
                // The preferences are opened lazily, the first time a positive interval is seen.
                if (mSharedPreferences == null) {
                    mSharedPreferences = Env.getApplication().getSharedPreferences("msgcenter_mdc", Context.MODE_PRIVATE);
                }
                String key = KEY_MSGCENTER_INTERVAL_EVENT_PRIX + point.getN();
                long time = System.currentTimeMillis();
                long last = mSharedPreferences.getLong(key, 0);
                // A stored value of 0 means the point has no earlier pass, so its first sighting
                // passes and records the time.
                if (last != 0) {
                    // Example: with an interval of 60000, a last pass at 1000 and a current time
                    // of 50000, the difference is 49000, which is <= 60000, so the package is
                    // dropped. At 70000 the difference exceeds the interval, so it passes and the
                    // stored time is overwritten.
                    if ((time - last) <= interval) {
                        return false;
                    }
                }
                // The time is written asynchronously with apply, and only for packages that pass.
                mSharedPreferences.edit().putLong(key, time).apply();
            }
        }

        return true;
    }
}
