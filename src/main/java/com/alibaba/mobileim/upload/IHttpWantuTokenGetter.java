package com.alibaba.mobileim.upload;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 * Gets an account's wantu (media upload) token: asks the IM server for it, or reads the one saved
 * in HttpTokenManager.
 */
public interface IHttpWantuTokenGetter {

    void setAccount(String account);

    /** Asks the IM server for the token and saves it; waits until the answer came. */
    void netIOGetWanTuToken(IWxCallback callback);

    /** The saved token ("wrongWebToken" when there is none). */
    String fileIOGetWanTuToken(String accountName);
}
