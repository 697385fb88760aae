// Stand-in for the follow SDK's follow request: there is no follow server here, so each request fails with a network error.
package com.taobao.relationship.mtop.addfollow;

import com.taobao.relationship.mtop.FollowBusinessCallBack;
import com.taobao.relationship.mtop.FollowReqContext;

public class AddFollowBusinessV3 {

    private final FollowBusinessCallBack callBack;

    public AddFollowBusinessV3(FollowBusinessCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute(FollowReqContext context) {
        if (callBack != null) {
            callBack.onBusFail("ANDROID_SYS_NETWORK_ERROR", context.pubAccountId, context.accountType, null);
        }
    }
}
