/*
 * Keeps the latest map location in memory and persists it to SharedPreferences as JSON together
 * with a save timestamp. getLocation answers from memory first; otherwise it reads the stored
 * value on a worker thread and caches it. setLocation updates memory at once and writes to disk
 * only when the set time is more than SYNC_DURATION past the last save time. The fields are shared
 * between the caller's thread and executor threads. mSaveLocationTime also works as a flag, with
 * -1 meaning nothing readable is stored.
 */
package com.alibaba.ariver.commonability.map.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;

public class MapStorageServer {

    public static final MapStorageServer INSTANCE = new MapStorageServer();

    private static final String SP_NAME = "h5map_sp_storage_109915";
    private static final String SP_KEY_LOCATION = "l";
    private static final String SP_KEY_LOCATION_TIME = "lt";
    /**
     * A 60-second gap between the last set and the last save before a write is due.
     */
    private static final long SYNC_DURATION = 60000L;

    /**
     * Null until setLocation runs or a stored value is loaded.
     */
    private RVDPoint mCurrentLocation;

    private long mSetLocationTime;
    /**
     * 0 until known; -1 when nothing is stored or a read failed; otherwise the time of the last
     * write, or the stored time after a read.
     */
    private long mSaveLocationTime;

    public void getLocation(final H5DataCallback<RVDPoint> callback) {
        if (callback == null) {
            return;
        }
        RVLogger.d("RVEmbedMapView", "MapLocationServer.getLocation");
        // 1、内存
        if (mCurrentLocation != null) {
            // A memory hit calls back synchronously on the caller's thread.
            callback.callback(mCurrentLocation);
            return;
        }
        // 2、SP
        if (mSaveLocationTime == -1) {
            callback.callback(null);
            return;
        }
        try {
            // Off the main thread, so the callback runs on the worker thread.
            ExecutorUtils.runNotOnMain(ExecutorType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    try {
                        SharedPreferences sp = ProcessUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                        String stringLocation = sp.getString(SP_KEY_LOCATION, null);
                        if (stringLocation == null) {
                            mSaveLocationTime = -1;
                            callback.callback(null);
                            return;
                        }

                        RVDPoint location = JSON.parseObject(stringLocation, RVDPoint.class);
                        // If setLocation ran during the read, the newer in-memory value wins and
                        // only the stored save time is taken.
                        if (mCurrentLocation == null) {
                            mCurrentLocation = location;
                            mSaveLocationTime = sp.getLong(SP_KEY_LOCATION_TIME, -1L);
                        } else {
                            // 内存中刚巧已经被更新
                            RVLogger.d("RVEmbedMapView", "MapLocationServer.getLocation: getLocation result by setLocation");
                            mSaveLocationTime = sp.getLong(SP_KEY_LOCATION_TIME, -1L);
                        }
                        callback.callback(mCurrentLocation);

                    } catch (Throwable e) {
                        // A parse or read failure marks storage as empty. The next setLocation
                        // then always writes, because the set time minus -1 exceeds 60000.
                        mSaveLocationTime = -1;
                        callback.callback(mCurrentLocation);
                    }
                    // Writes back when a location set during the read is more than a minute newer
                    // than the save time just loaded.
                    if (isNeedSyncLocationToSharedPreferences()) {
                        syncLocationToSharedPreferences();
                    }
                }
            });
        } catch (Throwable throwable) {
            // Reached if scheduling the task throws; the callback then gets null.
            callback.callback(null);
        }
    }

    /**
     * With a save time of -1, any set time is far enough ahead, so the check is true.
     */
    protected boolean isNeedSyncLocationToSharedPreferences() {
        // With no save time yet (0), a set location is written. For example, set at 100000 ms and saved at
        // 30000 ms differ by 70000, above 60000, so a write is due.
        return mSetLocationTime - mSaveLocationTime > SYNC_DURATION;
    }

    public void setLocation(RVDPoint location, H5DataCallback<Boolean> callback) {
        if (location == null) {
            // callback is called without a null check here and below, so it must be non-null.
            callback.callback(false);
            return;
        }
        RVLogger.d("RVEmbedMapView", "MapLocationServer.setLocation");
        mCurrentLocation = location;
        // The time is stamped before the check, so the first set, against a save time of 0,
        // triggers a write.
        mSetLocationTime = System.currentTimeMillis();
        if (isNeedSyncLocationToSharedPreferences()) {
            syncLocationToSharedPreferences();
        }
        // true reports only the memory update; the disk write, if any, finishes later.
        callback.callback(true);
    }

    protected void syncLocationToSharedPreferences() {
        ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    long time = System.currentTimeMillis();
                    // Serializes whatever mCurrentLocation holds when the task runs, not when it
                    // was scheduled.
                    String stringLocation = JSON.toJSONString(mCurrentLocation);
                    SharedPreferences.Editor editor = ProcessUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
                    editor.putString(SP_KEY_LOCATION, stringLocation);
                    editor.putLong(SP_KEY_LOCATION_TIME, time);
                    editor.apply();
                    // The save time is recorded once apply has queued the write, so a failure
                    // before this line leaves it unchanged and a later check can retry.
                    mSaveLocationTime = time;
                    RVLogger.d("RVEmbedMapView", "syncLocationToSharedPreferences done");
                } catch (Throwable throwable) {
                    RVLogger.e("RVEmbedMapView", throwable);
                }
            }
        });
    }

}
