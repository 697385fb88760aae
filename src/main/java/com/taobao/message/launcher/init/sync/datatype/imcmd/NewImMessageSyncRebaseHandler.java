/*
 * Bridges the sync SDK's rebase request to the data SDK's init machinery. rebase looks up an
 * IRebaseHandler in GlobalContainer by identifier and type on each call. If one is found, rebase
 * hands it IMessageInitAdapter.class as the target along with the caller's callback. If none is
 * found, it logs and reports STATUS_INIT_FAILED for that adapter class, so the caller still gets
 * an outcome.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.InitStatusConstant;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

/**
 * Rebase of an account's im command data: the account's message init adapter rebuilds it through
 * the IRebaseHandler registered for the account and channel; without one the rebase fails.
 */
public class NewImMessageSyncRebaseHandler implements SyncRebaseHandler {

    private static final String TAG = "NewImMessageSyncRebase";

    private final String identifier;
    private final String type;

    public NewImMessageSyncRebaseHandler(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        IRebaseHandler rebaseHandler = GlobalContainer.getInstance().get(IRebaseHandler.class, identifier, type);
        if (rebaseHandler != null) {
            rebaseHandler.rebase(IMessageInitAdapter.class, callback);
            // Returning here leaves the callback to the found handler, so the failure report below
            // is never also sent.
            return;
        }
        MessageLog.e(TAG, "no rebase handler " + identifier + " " + type);
        // A null callback is tolerated; the failure is then only logged.
        if (callback != null) {
            callback.callback(IMessageInitAdapter.class, InitStatusConstant.STATUS_INIT_FAILED, null);
        }
    }
}
