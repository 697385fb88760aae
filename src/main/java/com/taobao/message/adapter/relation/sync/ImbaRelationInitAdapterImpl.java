/*
 * Sets up the initial sync of "imba_relation" data. It supplies the first rebase request and, in
 * inject, registers a task factory and a rebase handler with MessageSyncFacade under the
 * identifier and the module name "ImbaRelation". The data type string appears in the request, in
 * the handler registration and in setAndGetSyncDataType, and must stay identical in all three.
 */
package com.taobao.message.adapter.relation.sync;

import com.taobao.message.adapter.relation.sync.request.ImbaRelationSyncRebaseRequest;
import com.taobao.message.adapter.relation.sync.task.ImbaRelationSyncTaskFactory;
import com.taobao.message.ripple.base.sync.rebase.adapter.base.BaseRelationInitAdapterImpl;
import com.taobao.message.ripple.base.sync.rebase.network.v2.ABSSyncRebaseRequest;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

/**
 * Imba 关系数据初始化
 */
public class ImbaRelationInitAdapterImpl extends BaseRelationInitAdapterImpl {
    public ImbaRelationInitAdapterImpl(String identifer, String type, String userId, String target, boolean forceRebase) {
        super(identifer, type, userId, target, forceRebase);
    }

    /**
     * The rebase flag is ignored. Each call builds a fresh request with 100 items per page,
     * starting at index -1.
     */
    @Override
    public ABSSyncRebaseRequest getAndSetSyncRebaseRequest(boolean rebase) {
        ImbaRelationSyncRebaseRequest request = new ImbaRelationSyncRebaseRequest();
        request.setPageSize(100);
        request.setIndex(-1L);
        request.setSyncDataType("imba_relation");
        return request;
    }

    @Override
    public void inject() {
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, getModuleName(), new ImbaRelationSyncTaskFactory(identifier, type, userId, userType));
        // The Imba rebase handler is registered wrapped in RetryCountSyncRebaseHandler, and the
        // wrapper receives the rebase calls.
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, getModuleName(), "imba_relation", new RetryCountSyncRebaseHandler(new ImbaSyncRelationSyncRebaseHandler(identifier, type, userId)));
    }

    /**
     * Returns true whatever forceRebase value was passed to the constructor.
     */
    @Override
    public boolean needForceRebase() {
        return true;
    }

    @Override
    public String getModuleName() {
        return "ImbaRelation";
    }

    @Override
    public String setAndGetSyncDataType() {
        return "imba_relation";
    }
}
