// Stand-in for the page-data preload scheduler's callback: the preloaded data, or none.
package com.taobao.android.tschedule;

/**
 * Told the data of a preloaded request, or that there is none.
 */
public interface TScheduleHttpCallback {
    void onSuccess(Object data);

    void onError();
}
