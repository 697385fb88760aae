/*
 * Builds the parameters for following a shop by account id, with a fixed account type of 1 and a
 * fixed originBiz. It also flags the request as needing encoding and a logged-in user.
 */
package com.taobao.windmill.bundle.network.request.shopfavor;

import com.taobao.windmill.bundle.network.MtopRequestParams;

import java.util.HashMap;

public class FavorShopParam extends MtopRequestParams {
    private String mAccountId;
    private int accountType = 1;
    private String originBiz = "shoutao_miniapp";

    public FavorShopParam(String accountId) {
        mAccountId = accountId;
        needEncode = true;
        needLogin = true;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> reqData = new HashMap<>();
        reqData.put("pubAccountId", mAccountId);
        // accountType is sent as its decimal string, here "1".
        reqData.put("accountType", String.valueOf(accountType));
        reqData.put("originBiz", originBiz);
        return reqData;
    }
}
