/*
 * Requests prefetched data for a schedule key through TScheduleApi and passes the outcome to an
 * optional PrefetchListener.
 */
package com.alibaba.triver.kit.alibaba.prefetch;

import com.taobao.android.tschedule.TScheduleApi;
import com.taobao.android.tschedule.TScheduleHttpCallback;

public class PrefetchManager {

    public static void fetchData(String scheduleKey, final PrefetchListener listener) {
        TScheduleApi.fetch(scheduleKey, new TScheduleHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null result counts as a failure, and a null listener means both outcomes are
                // silently dropped.
                if (o != null && listener != null) {
                    listener.onGetDataSuccess(o);
                } else if (listener != null) {
                    listener.onGetDataFail();
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onGetDataFail();
                }
            }
        });
    }

    public interface PrefetchListener {
        void onGetDataSuccess(Object o);

        void onGetDataFail();
    }
}
