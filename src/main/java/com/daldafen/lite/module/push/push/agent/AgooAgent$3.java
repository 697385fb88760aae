package com.daldafen.lite.module.push.push.agent;

import com.daldafen.lite.module.push.push.util.LogHelper;
import com.taobao.agoo.ICallback;

/**
 * Callback for removing all aliases. It logs the outcome and reads nothing from the agent.
 */
class AgooAgent$3 extends ICallback {
    final AgooAgent this$0;

    AgooAgent$3(AgooAgent agent) {
        this$0 = agent;
    }

    @Override
    public void onSuccess() {
        LogHelper.logWarning("accs- AgooAgent", "removeAllAlias onSuccess");
    }

    @Override
    public void onFailure(String str, String str2) {
        LogHelper.logError("accs- AgooAgent", "removeAllAlias onFailure: " + str + ", " + str2);
    }
}
