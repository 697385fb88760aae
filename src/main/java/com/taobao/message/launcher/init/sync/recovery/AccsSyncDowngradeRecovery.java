/*
 * Holds one process-wide flag shared by every account. setNeedRecovery marks a pending sync, and
 * recovery runs one MessageSyncFacade sync for the given identifier and clears the flag.
 */
package com.taobao.message.launcher.init.sync.recovery;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.MessageSyncFacade;

/**
 * ACCS 连上时的自动同步被降级跳过后记下待补；之后（如进入消息页）recovery 补做一次同步
 */
public class AccsSyncDowngradeRecovery {

    private static final String TAG = "AccsSyncDowngradeRecovery";

    private static final AccsSyncDowngradeRecovery sInstance = new AccsSyncDowngradeRecovery();

    private volatile boolean needRecovery;

    public static AccsSyncDowngradeRecovery getInstance() {
        return sInstance;
    }

    public void setNeedRecovery(boolean needRecovery) {
        this.needRecovery = needRecovery;
    }

    public void recovery(String identifier) {
        if (!needRecovery) {
            return;
        }
        // The flag is cleared before syncing, so later calls return at once until it is set again,
        // whatever identifier they pass.
        needRecovery = false;
        MessageLog.e(TAG, "recovery sync " + identifier);
        MessageSyncFacade.getInstance().sync(identifier);
    }
}
