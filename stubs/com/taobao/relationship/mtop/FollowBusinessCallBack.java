// Stand-in for the follow SDK's answer to a follow request: the error or result code, the account id and type, the server's fields.
package com.taobao.relationship.mtop;

import java.util.HashMap;

public interface FollowBusinessCallBack {

    void onBusSuccess(String code, long pubAccountId, long accountType, HashMap<String, Object> result);

    void onBusFail(String code, long pubAccountId, long accountType, HashMap<String, Object> result);
}
