/*
 * Process-wide Agoo push agent built on BaseAgent. Once init has stored the context, environment,
 * app key and ttid, the agent sets the Agoo environment, registers the device with the caller's
 * IRegister, and names the service that receives Agoo messages. setAlias and removeAlias attach or
 * detach a user alias and only log the result. Both depend on init having set the context first.
 */
package com.daldafen.lite.module.push.push.agent;

import com.daldafen.lite.module.push.push.util.LogHelper;
import com.taobao.accs.AccsException;
import com.taobao.agoo.ICallback;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

public class AgooAgent extends BaseAgent {
    public static AgooAgent getInstance() {
        // Lazy holder idiom: the single instance is created on the first call, and class loading
        // makes that creation thread-safe.
        return InstanceHolder.instance;
    }

    @Override
    void setEnvironment() {
        TaobaoRegister.setEnv(context, environment);
    }

    @Override
    void register(IRegister register) {
        // A registration exception is logged and not rethrown, so the message receive service
        // below is still set.
        try {
            TaobaoRegister.register(context, "default", appKey, null, ttid, register);
        } catch (AccsException ex) {
            LogHelper.logError("accs- AgooAgent", "agoo register exception: " + ex.getMessage());
        }
        TaobaoRegister.setAgooMsgReceiveService("com.daldafen.lite.module.push.push.service.AgooBaseService");
    }

    public void setAlias(final String alias) {
        TaobaoRegister.setAlias(context, alias, new ICallback() {
            @Override
            public void onSuccess() {
                LogHelper.logWarning("accs- AgooAgent", "setAlias onSuccess: " + alias);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogHelper.logError("accs- AgooAgent", "setAlias onFailure: " + alias + ", " + s + ", " + s1);
            }
        });
    }

    public void removeAlias(final String alias) {
        TaobaoRegister.removeAlias(context, alias, new ICallback() {
            @Override
            public void onSuccess() {
                LogHelper.logWarning("accs- AgooAgent", "removeAlias onSuccess: " + alias);

            }

            @Override
            public void onFailure(String s, String s1) {
                LogHelper.logWarning("accs- AgooAgent", "removeAlias onFailure: " + alias + ", " + s + "," + s1);
            }
        });
    }

    private static class InstanceHolder {
        private static final AgooAgent instance = new AgooAgent();
    }
}
