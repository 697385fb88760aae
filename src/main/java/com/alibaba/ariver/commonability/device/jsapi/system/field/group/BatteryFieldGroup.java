/*
 * Reports battery charge as a percentage string. The first read registers mBatteryReceiver for
 * battery-change broadcasts and takes the level from the returned sticky intent. The receiver then
 * keeps mCachedBatteryPercentage current between reads. onRelease unregisters it on a background
 * executor and clears the cache.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.FieldGroup;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatteryFieldGroup implements FieldGroup {
    private static final String TAG = "CommonAbility#DeviceFieldGroup";
    private static final String CURRENT_BATTERY = "currentBattery";
    /**
     * Null until a reading arrives. While it is null, getCurrentBatteryPercentage registers again
     * on each read.
     */
    private Integer mCachedBatteryPercentage;

    /**
     * Any exception, such as a null sticky intent, is logged and leaves the cache null, so 0 is
     * returned.
     */
    private int getCurrentBatteryPercentage(Context context) {
        if (mCachedBatteryPercentage == null) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                Intent intent = context.getApplicationContext().registerReceiver(mBatteryReceiver, filter);
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // Scales the level to a percent: level 45 with scale 50 gives 45 * 100 / 50 =
                    // 90.
                    mCachedBatteryPercentage = level * 100 / scale;
                }
            } catch (Exception e) {
                RVLogger.e("getCurrentBatteryPercentage...e=" + e);
            }
        }
        return mCachedBatteryPercentage != null ? mCachedBatteryPercentage : 0;
    }

    /**
     * 注销BroadcastReceiver
     */
    private void unregisterBroadcastReceiver(final Context context) {
        // Unregistering runs on the NORMAL executor, so it may finish after onRelease returns. The
        // cache is cleared only after unregisterReceiver returns without throwing.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null cache is taken to mean nothing is registered, so unregistering is
                    // skipped.
                    if (null != mCachedBatteryPercentage) {
                        context.getApplicationContext().unregisterReceiver(mBatteryReceiver);
                        mCachedBatteryPercentage = null;
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, "unregisterBroadcastReceiver...e=" + e);
                }
            }
        });
    }

    @Override
    public List<String> getFieldNames() {
        List<String> list = new ArrayList<>(1);
        list.add(CURRENT_BATTERY);
        return list;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onRelease(Context context) {
        unregisterBroadcastReceiver(context);
    }

    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> values) {
        // Formats the value as text with a percent sign, for example "90%".
        values.put(CURRENT_BATTERY, String.valueOf(getCurrentBatteryPercentage(context)) + "%");
    }

    /**
     * Stays registered between reads and overwrites the cache on each battery-change broadcast.
     */
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                //注册以后,会调用一次.
                mCachedBatteryPercentage = level * 100 / scale;
            }
        }
    };

}
