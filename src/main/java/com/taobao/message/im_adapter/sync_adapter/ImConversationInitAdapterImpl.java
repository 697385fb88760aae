/*
 * Sets up conversation sync for one identifier and type. getAndSetSyncRebaseRequest builds a fresh
 * rebase request on each call, filled with credentials, offsets of -1 and a page size of 20.
 * inject registers three things with the MessageSyncFacade singleton: a task factory, a push
 * handler for "imMsg", and a retry-wrapped rebase handler, all keyed by the identifier and the
 * module name "ImConversation".
 */
package com.taobao.message.im_adapter.sync_adapter;

import com.taobao.message.im_adapter.sync_adapter.request.MtopTaobaoWirelessAmp2ImConversationRebaseRequest;
import com.taobao.message.im_adapter.sync_adapter.task.ImConversationSyncRebaseHandler;
import com.taobao.message.im_adapter.sync_adapter.task.ImSyncPushDataHandler;
import com.taobao.message.im_adapter.sync_adapter.task.ImSyncTaskFactory;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ripple.base.sync.rebase.adapter.base.BaseConversationInitAdapterImpl;
import com.taobao.message.ripple.base.sync.rebase.network.ISyncRebaseRequest;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

public class ImConversationInitAdapterImpl extends BaseConversationInitAdapterImpl {

    private String mIdentifier;
    private String mType;

    public ImConversationInitAdapterImpl(String identifier, String type, String userId, String userType) {
        super(identifier, type, userId, userType);
        mIdentifier = identifier;
        mType = type;
    }

    @Override
    public ISyncRebaseRequest getAndSetSyncRebaseRequest() {
        MtopTaobaoWirelessAmp2ImConversationRebaseRequest mtopRebaseRequest = new MtopTaobaoWirelessAmp2ImConversationRebaseRequest();
        // The access secret field is filled from the access token getter, so the request carries
        // the same token the command request sends as accessToken.
        mtopRebaseRequest.setAccessKey(Env.getMtopAccessKey());
        mtopRebaseRequest.setAccessSecret(Env.getMtopAccessToken());
        // Both offsets start at -1 rather than the request's default 0; the sync layer can
        // overwrite them later through setBegin and setEnd, which write these two fields.
        mtopRebaseRequest.setBottomOffset(-1);
        mtopRebaseRequest.setTopOffset(-1);
        mtopRebaseRequest.setFetchCount(20);
        mtopRebaseRequest.setSdkVersion("1.0.0");
        return mtopRebaseRequest;
    }

    @Override
    public void inject() {
        // The factory is keyed by identifier plus getModuleName(), so it lines up with the rebase
        // handler registered below under the same pair; userType is passed through String.valueOf.
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, getModuleName(), new ImSyncTaskFactory(identifier, type, userId, String.valueOf(userType)));
        // "imMsg" data pushed to the user takes the same task factory as a pulled page
        MessageSyncFacade.getInstance().registerSyncPushDataHandler("imMsg", new ImSyncPushDataHandler(userId, userType));
        // RetryCountSyncRebaseHandler wraps the conversation handler, so rebases for "imMsg" reach
        // it only through that wrapper.
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, getModuleName(), "imMsg", new RetryCountSyncRebaseHandler(new ImConversationSyncRebaseHandler(identifier, type)));
    }

    @Override
    protected String getHasForceRebaseSpKey() {
        return "im_conv_has_force_rebase";
    }

    @Override
    public boolean needForceRebase() {
        // Always false, so this adapter never asks for a forced rebase, though the base class
        // still gets a key from getHasForceRebaseSpKey.
        return false;
    }

    @Override
    public String getModuleName() {
        return "ImConversation";
    }
}
