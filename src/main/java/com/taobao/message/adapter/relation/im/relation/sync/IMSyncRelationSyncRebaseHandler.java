/*
 * Adapts the sync SDK's SyncRebaseHandler to the data SDK's rebase service. Each rebase call looks
 * up the IRebaseHandler held in GlobalContainer for this identifier and type, then asks it to
 * rebase IRelationInitAdapter, passing the callback straight through.
 */
package com.taobao.message.adapter.relation.im.relation.sync;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

public class IMSyncRelationSyncRebaseHandler implements SyncRebaseHandler {
    private final String accountId;
    private final String identifier;
    private final String type;

    public IMSyncRelationSyncRebaseHandler(String identifier, String type, String accountId) {
        this.identifier = identifier;
        this.type = type;
        this.accountId = accountId;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        // The lookup runs on every call rather than in the constructor. An IRebaseHandler must
        // therefore be registered for this identifier and type before the first rebase, or the
        // chained call fails.
        GlobalContainer.getInstance().get(IRebaseHandler.class, identifier, type).rebase(IRelationInitAdapter.class, callback);
    }

    private void cleanLocalData(String accountId) {

    }
    private void cleanSessionData(String accountId) {

    }
    private void cleanFolderData(String accountId) {

    }
    private void cleanMixInbox(String accountId) {

    }
}
