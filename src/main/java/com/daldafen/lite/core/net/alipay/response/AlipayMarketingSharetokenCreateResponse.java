/*
 * Response type for the share-token creation call, which adds only shareToken to the common status
 * fields.
 */
package com.daldafen.lite.core.net.alipay.response;

import com.daldafen.lite.core.net.alipay.AlipayResponse;

/**
 * alipay.marketing.sharetoken.create 的应答
 */
public class AlipayMarketingSharetokenCreateResponse extends AlipayResponse {
    private String shareToken;

    public String getShareToken() {
        return shareToken;
    }

    public void setShareToken(String shareToken) {
        this.shareToken = shareToken;
    }
}
