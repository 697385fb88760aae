/*
 * Adapts the sync SDK's rebase hook for group data by passing IGroupInitAdapter.class and the
 * caller's callback to the IRebaseHandler registered under this identifier and type.
 */
package com.taobao.message.group_adapter.sync_adapter.task;

import com.taobao.message.datasdk.kit.provider.init.IRebaseHandler;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IGroupInitAdapter;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

public class GroupSyncSyncRebaseHandler implements SyncRebaseHandler {

    private String identifier;
    private String type;

    public GroupSyncSyncRebaseHandler(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        // The handler is looked up on every call rather than held in a field, so whichever
        // registration exists at call time is used.
        GlobalContainer.getInstance().get(IRebaseHandler.class, identifier, type).rebase(IGroupInitAdapter.class, callback);
    }
}
