/*
 * Maps the CascProtocolService entry points onto CascBizService. Each method looks up the account
 * for the given accountType in AccountContainer and copies the caller's fields into a protocol
 * request. It then passes the account's user id as text, together with the caller's callback.
 * Nothing is returned directly; every outcome arrives through the callback.
 */
package com.taobao.message.datasdk.facade.bc;

import android.support.annotation.Nullable;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.GetTokenRequest;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;

public class NewCascRequestManager implements CascProtocolService {

    /**
     * This overload never sets a receiver, so a daldafen_server or cloud_auto_reply appId always
     * fails with the missing-receiver error.
     */
    @Override
    public void cascRequest(String accountType, String appId, String site, String data,
                            final RequestCallbackWrapper<String> callback) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(accountType);
        CascRequest cascRequest = new CascRequest();
        cascRequest.setReqData(data);
        cascRequest.setAppId(appId);
        cascRequest.setSite(site);
        // The user id is passed as text and later parsed with Long.parseLong, so its string form
        // must be a decimal number.
        CascBizService.getInstance().requestData(String.valueOf(iAccount.getUserId()), cascRequest, callback);
    }

    @Override
    public void getToken(String accountType, byte type, @Nullable String userData, final RequestCallbackWrapper<String> callback) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(accountType);
        GetTokenRequest getTokenRequest = new GetTokenRequest();
        // The type byte and the optional userData are the only token inputs; the @Nullable
        // parameter allows a null userData.
        getTokenRequest.setType(type);
        getTokenRequest.setUserData(userData);
        CascBizService.getInstance().getToken(String.valueOf(iAccount.getUserId()), getTokenRequest, callback);
    }

    @Override
    public void cascRequest(String accountType, CascProtocolReq cascProtocolReq, RequestCallbackWrapper<String> requestCallbackWrapper) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(accountType);
        CascRequest cascRequest = new CascRequest();
        cascRequest.setReqData(cascProtocolReq.getData());
        cascRequest.setAppId(cascProtocolReq.getAppId());
        cascRequest.setSite(cascProtocolReq.getSite());
        // Unlike the four-string overload, this one carries the receiver and channel type, so only
        // this form can reach the card-send and auto-reply paths.
        cascRequest.setReceiver(cascProtocolReq.getReceiver());
        cascRequest.setChannelType(cascProtocolReq.getChannelType());
        CascBizService.getInstance().requestData(String.valueOf(iAccount.getUserId()), cascRequest, requestCallbackWrapper);
    }
}
