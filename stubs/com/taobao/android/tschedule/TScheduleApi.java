// Stand-in for the page-data preload scheduler: hands out the data it preloaded, by key.
package com.taobao.android.tschedule;

/**
 * Hands out data that TSchedule preloaded, by its key.
 */
public class TScheduleApi {

    public static void fetch(String key, TScheduleHttpCallback callback) {
        Object data = key == null ? null : TSchedule.PRELOADED.remove(key);
        if (data != null) {
            callback.onSuccess(data);
        } else {
            callback.onError();
        }
    }
}
