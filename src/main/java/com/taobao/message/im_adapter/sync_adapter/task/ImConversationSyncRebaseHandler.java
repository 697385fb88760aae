/*
 * Delegates a conversation sync rebase to the IRebaseHandler registered in GlobalContainer under
 * the stored identifier and type. It asks that handler to rebase with the conversation init
 * adapter and to report through the supplied callback.
 */
package com.taobao.message.im_adapter.sync_adapter.task;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IConversationInitAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

public class ImConversationSyncRebaseHandler implements SyncRebaseHandler {

    private String identifier;
    private String type;

    public ImConversationSyncRebaseHandler(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        // The lookup runs on each rebase call, so it uses whichever handler is registered at that
        // moment.
        IRebaseHandler rebaseHandler = GlobalContainer.getInstance().get(IRebaseHandler.class, identifier, type);
        rebaseHandler.rebase(IConversationInitAdapter.class, callback);
    }
}
