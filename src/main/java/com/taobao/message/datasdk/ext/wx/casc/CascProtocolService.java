/*
 * Declares asynchronous casc operations, each keyed by an identifier and answering with a string
 * through a RequestCallbackWrapper. One sends a prebuilt request, one fetches a token of a given
 * byte type for an optional receiver, and one sends a request built from app id, site and data
 * strings.
 */
package com.taobao.message.datasdk.ext.wx.casc;

import android.support.annotation.Nullable;

import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;

public interface CascProtocolService {
    void cascRequest(String identifier, CascProtocolReq request,
                     RequestCallbackWrapper<String> callback);

    void getToken(String identifier, @WxConstant.CascConstants.TokenType byte type,
                  @Nullable String receiver, RequestCallbackWrapper<String> callback);

    void cascRequest(String identifier, @WxConstant.CascConstants.AppId String appId,
                     @WxConstant.CascConstants.Site String site, String data,
                     RequestCallbackWrapper<String> callback);

}
