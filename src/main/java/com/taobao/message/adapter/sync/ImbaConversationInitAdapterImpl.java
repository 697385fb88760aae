/*
 * Wires the conversation sync module of one account into the sync SDK. getAndSetSyncRebaseRequest
 * builds the rebase request with the MTOP access key and token from Env. inject registers an
 * ImbaSyncTaskFactory under the module name ImbaConversation, and a rebase handler for the imba
 * channel wrapped in RetryCountSyncRebaseHandler. needForceRebase always returns true, and
 * getHasForceRebaseSpKey names the preference key of the forced-rebase flag.
 */
package com.taobao.message.adapter.sync;

import com.taobao.message.adapter.sync.request.ImbaSyncRebaseRequest;
import com.taobao.message.adapter.sync.task.ImbaSyncTaskFactory;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ripple.base.sync.rebase.adapter.base.BaseConversationInitAdapterImpl;
import com.taobao.message.ripple.base.sync.rebase.network.ISyncRebaseRequest;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

public class ImbaConversationInitAdapterImpl extends BaseConversationInitAdapterImpl{

    public ImbaConversationInitAdapterImpl(String identifier, String type, String accountId, String userType) {
        super(identifier, type, accountId, userType);
    }
    @Override
    public ISyncRebaseRequest getAndSetSyncRebaseRequest() {
        ImbaSyncRebaseRequest request = new ImbaSyncRebaseRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessToken(Env.getMtopAccessToken());
        // Overrides the request's default page size of 10.
        request.setPageSize(20);
        return request;
    }

    @Override
    public void inject() {
        // userType is turned into a string because the factory compares it with
        // String.valueOf(protocolType).
        MessageLog.e(TAG , "begin inject");        MessageSyncFacade.getInstance().registerTaskFactory(identifier, getModuleName(), new ImbaSyncTaskFactory(identifier, type, userId, String.valueOf(userType)));
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, getModuleName(), "imba",
            new RetryCountSyncRebaseHandler(new ImbaSyncDataSyncRebaseHandler(identifier, type, userId)));
    }

    @Override
    protected String getHasForceRebaseSpKey() {
        return "imba_conv_has_force_rebase";
    }

    @Override
    public boolean needForceRebase() {
        return true;
    }

    @Override
    public String getModuleName() {
        return "ImbaConversation";
    }

}
