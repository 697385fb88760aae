/*
 * Exposes the kit's time provider through AmpTimeStampManager, delegating both the current
 * timestamp and the time-sync status to its singleton.
 */
package com.taobao.message.init.provider;

import com.taobao.message.kit.provider.TimeProvider;
import com.taobao.message.time.server_time.AmpTimeStampManager;

public class TaoTimeProvider implements TimeProvider{
    @Override
    public long getCurrentTimeStamp() {
        return AmpTimeStampManager.instance().getCurrentTimeStamp();
    }

    @Override
    public boolean isTimeSyncFinished() {
        return AmpTimeStampManager.instance().isTimeSyncFinished();
    }
}
