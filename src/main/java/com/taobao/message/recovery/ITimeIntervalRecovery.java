/*
 * Base for recoveries that run at most once per interval: recovery checks the subclass's
 * isForceRequest gate, then calls realRecovery if none has run yet or the interval has passed.
 * Each instance keeps its own last-run time.
 */
package com.taobao.message.recovery;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;

public abstract class ITimeIntervalRecovery implements IRecovery {
    protected ITimeIntervalRecovery() {
        // If this lookup throws, the 60-second default from the field initializer stays in place.
        try {
            requestInterval = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch",
                    "recovery_data_request_interval", DEFAULT_INTERVAL);
        } catch (Exception e) {

        }
    }

    @Override
    public void recovery(String subBiz) {
        if(!isForceRequest()){
            return;
        }
        MessageLog.e(TAG, "needForce recovery");
        long now = TimeStamp.getCurrentTimeStamp();
        // The time is recorded before realRecovery runs. With 60000 ms, a call 30000 ms after the
        // last run is ignored.
        if (pastReqeustTime == 0 || now - pastReqeustTime > requestInterval) {
            pastReqeustTime = now;
            realRecovery(subBiz);
        }
    }

    protected abstract boolean isForceRequest();
    protected abstract void realRecovery(String subBiz);

    private static long DEFAULT_INTERVAL = 60*1000l;

    private long requestInterval = DEFAULT_INTERVAL;

    private long pastReqeustTime = 0l;

    public static final String TAG = "ITimeIntervalRecovery";

}
