/*
 * Agoo callback for a remove-all-aliases request that only logs the outcome: a warning on success,
 * and an error with the error code and message on failure.
 */
package com.daldafen.lite.module.push.push.agent;

import com.daldafen.lite.module.push.push.util.LogHelper;
import com.taobao.agoo.ICallback;

class RemoveAllAliasCallback extends ICallback {
    final AgooAgent agent;

    RemoveAllAliasCallback(AgooAgent agent) {
        this.agent = agent;
    }

    @Override
    public void onSuccess() {
        LogHelper.logWarning("accs- AgooAgent", "removeAllAlias onSuccess");
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        LogHelper.logError("accs- AgooAgent", "removeAllAlias onFailure: " + errorCode + ", " + errorMsg);
    }
}
