/*
 * Rebase handler for the Imba relation sync. rebase looks up the IRebaseHandler registered in
 * GlobalContainer for this identifier and type, then asks it to rebase the IRelationInitAdapter,
 * passing the caller's lifecycle callback through unchanged.
 */
package com.taobao.message.adapter.relation.sync;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IRelationInitAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

public class ImbaSyncRelationSyncRebaseHandler implements SyncRebaseHandler {

    private final String identifier;
    private final String type;
    private final String accountId;

    public ImbaSyncRelationSyncRebaseHandler(String identifier, String type, String accountId) {
        this.identifier = identifier;
        this.type = type;
        this.accountId = accountId;
    }

    /**
     * Completion is reported only through the callback handed to the container's handler. This
     * method returns nothing and keeps no state of its own.
     */
    @Override
    public void rebase(final InitLifeCallback callback) {
        IRebaseHandler rebaseHandler = GlobalContainer
                .getInstance().get(IRebaseHandler.class, identifier, type);
        rebaseHandler.rebase(IRelationInitAdapter.class, callback);
    }

    private void cleanFolderData(String clientAccoutId) {
    }

    private void cleanSessionData(String clientAccoutId) {
    }

    private void cleanLocalData(String clientAccountId) {
    }

    private void cleanMixInbox(String clientAccountId) {

    }
}
