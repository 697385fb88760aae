/*
 * Rebase handler for the imba channel that forwards each rebase to the IRebaseHandler held in
 * GlobalContainer for this identifier and type, naming IConversationInitAdapter as the adapter
 * class and passing the caller's callback through unchanged.
 */
package com.taobao.message.adapter.sync;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

public class ImbaSyncDataSyncRebaseHandler implements SyncRebaseHandler {
    private final String identifier;
    private final String type;
    private final String accountId;

    public ImbaSyncDataSyncRebaseHandler(String identifier, String type, String accountId){
        this.identifier = identifier;
        this.type = type;
        this.accountId = accountId;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        // The handler is looked up on every call rather than stored, so whatever is registered for
        // this identifier and type at rebase time is the one used.
        IRebaseHandler iRebaseHandler = GlobalContainer.getInstance().get(IRebaseHandler.class, identifier, type);
        iRebaseHandler.rebase(IConversationInitAdapter.class, callback);
    }

    @SuppressWarnings("unused")
    private void cleanSessionData(String accountId) {
    }

    @SuppressWarnings("unused")
    private void cleanLocalData(String accountId) {
    }

    @SuppressWarnings("unused")
    private void cleanFolderData(String accountId) {
    }

    @SuppressWarnings("unused")
    private void cleanMixInbox(String accountId){

    }

}
