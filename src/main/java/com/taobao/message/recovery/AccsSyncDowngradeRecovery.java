/*
 * Singleton that restarts message sync once after setNeedRecovery(true) marks it pending, provided
 * the accs_passive_sync_downgrade flag is on. The pending mark is atomic, and a completed pass
 * clears it, so later recovery calls do nothing until it is set again.
 */
package com.taobao.message.recovery;

import com.taobao.message.init.MessageSyncFacadeWrapper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccsSyncDowngradeRecovery implements IRecovery {
    private final static String TAG = "AccsSyncDowngradeRecovery";

    private static AccsSyncDowngradeRecovery instance;
    private AtomicBoolean needRecovery = new AtomicBoolean(false);

    private AccsSyncDowngradeRecovery(){}
    public static AccsSyncDowngradeRecovery getInstance() {
        if (instance == null) {
            synchronized (AccsSyncDowngradeRecovery.class) {
                if (instance == null) {
                    instance = new AccsSyncDowngradeRecovery();
                }
            }
        }
        return instance;
    }

    @Override
    public void recovery(String subType) {
        // Both the pending mark and the config flag must hold. If either is false, the mark is
        // left as it was, so a later call can still run once the flag turns on.
        if (!needRecovery.get() || !ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch",
                "accs_passive_sync_downgrade", false)) {
            return;
        } else {
            MessageLog.e(TAG, "begin AccsSyncDowngrade recovery");
            //启动sync操作
            MessageSyncFacadeWrapper.startSync();
            //恢复成功,设置为false
            setNeedRecovery(false);
        }
    }

    public void setNeedRecovery(boolean needRecovery) {
        this.needRecovery.set(needRecovery);
    }
}
