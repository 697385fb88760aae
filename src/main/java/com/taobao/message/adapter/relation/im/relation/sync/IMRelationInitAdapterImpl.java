/*
 * Connects the IM relation module to the message sync SDK under the module name ImRelation. inject
 * registers one task factory and two rebase handlers, keyed by the data types tao_friend and
 * temp_relation. getAndSetSyncRebaseRequest builds the first rebase request, and its isForce flag
 * picks which of those two data types and which rebase API the request uses.
 */
package com.taobao.message.adapter.relation.im.relation.sync;

import com.taobao.message.adapter.relation.im.relation.sync.request.IMRelationSyncRebaseRequest;
import com.taobao.message.adapter.relation.im.relation.sync.task.IMRelationSyncTaskFactory;
import com.taobao.message.ripple.base.sync.rebase.adapter.base.BaseRelationInitAdapterImpl;
import com.taobao.message.ripple.base.sync.rebase.network.v2.ABSSyncRebaseRequest;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

/**
 * 关系数据init adapter
 *
 */
public class IMRelationInitAdapterImpl extends BaseRelationInitAdapterImpl {

    public IMRelationInitAdapterImpl(String identifier, String type, String userId, String userType, boolean needRunning) {
        super(identifier, type, userId, userType, needRunning);
    }

    @Override
    public String getModuleName() {
        return "ImRelation";
    }

    @Override
    public ABSSyncRebaseRequest getAndSetSyncRebaseRequest(boolean isForce) {
        IMRelationSyncRebaseRequest indexRequest = new IMRelationSyncRebaseRequest();
        // Both paths ask for pages of 100 starting from index -1.
        indexRequest.setPageSize(100);
        indexRequest.setIndex(-1);
        indexRequest.setSyncDataType("tao_friend");
        // With isForce the request leaves the relation rebase API and tao_friend. It switches to
        // the singlechat rebase API with temp_relation, keeping page size and index.
        if(isForce) {
            indexRequest.setIndex(-1);
            indexRequest.setSyncDataType("temp_relation");
            indexRequest.setAPI_NAME("mtop.com.taobao.wireless.amp.sync2.rebase.singlechat");
        }
        return indexRequest;
    }

    @Override
    public void inject() {
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, getModuleName(), new IMRelationSyncTaskFactory(identifier, type, userId, userType));
        // These two data-type keys match what getAndSetSyncRebaseRequest puts on requests and what
        // IMRelationSyncTaskFactory.isSupportType accepts. Each key gets its own handler, wrapped
        // in RetryCountSyncRebaseHandler, and both handlers delegate to the same rebase lookup.
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, getModuleName(), "tao_friend",new RetryCountSyncRebaseHandler(new IMSyncRelationSyncRebaseHandler(identifier, type, userId)));
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, getModuleName(), "temp_relation",new RetryCountSyncRebaseHandler(new IMSyncRelationSyncRebaseHandler(identifier, type, userId)));
    }

    /**
     * Reports false in every case.
     */
    @Override
    public boolean needForceRebase() {
        return false;
    }
    /**
     * IM_SingleChat differs from the tao_friend and temp_relation values placed on the rebase
     * requests.
     */
    @Override
    public String setAndGetSyncDataType() {
        return "IM_SingleChat";
    }
}
