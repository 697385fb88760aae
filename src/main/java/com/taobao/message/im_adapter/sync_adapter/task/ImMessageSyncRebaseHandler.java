/*
 * Delegates a message sync rebase to the IRebaseHandler found in GlobalContainer for the stored
 * identifier and type. It passes IMessageInitAdapter as the adapter to rebase and forwards the
 * callback that reports completion.
 */
package com.taobao.message.im_adapter.sync_adapter.task;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

public class ImMessageSyncRebaseHandler implements SyncRebaseHandler {

    private String identifier;
    private String type;

    public ImMessageSyncRebaseHandler(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        // Looked up on each call, so a handler registered after construction is still found.
        IRebaseHandler rebaseHandler = GlobalContainer.getInstance().get(IRebaseHandler.class, identifier, type);
        rebaseHandler.rebase(IMessageInitAdapter.class, callback);
    }
}
