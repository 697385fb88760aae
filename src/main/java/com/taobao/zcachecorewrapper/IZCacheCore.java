/*
 * Declares two callback contracts: one hands back an AppInfo together with an Error, and the other
 * reports that resource updating for one app has finished.
 */
package com.taobao.zcachecorewrapper;

import android.support.annotation.Keep;

import com.taobao.zcachecorewrapper.model.AppInfo;
import com.taobao.zcachecorewrapper.model.Error;

@Keep
public interface IZCacheCore {

    @Keep
    interface AppInfoCallback {

        void onReceive(final AppInfo info, final Error error);
    }

    @Keep
    interface UpdateCallback {

        /**
         * 一个应用的资源更新结束回调
         * @param updateRequestId 更新任务id
         * @param error 更新错误信息
         */
        void finish(final String updateRequestId, final Error error);
    }

}
