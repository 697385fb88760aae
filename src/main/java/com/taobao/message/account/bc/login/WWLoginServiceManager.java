package com.taobao.message.account.bc.login;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The WangXin (im_bc) login of an account, one per identifier and channel. There is no WangXin
 * login server in this build: a login ends in onFailed with the network error (-1), and logout
 * tells the last login's callback.
 */
public class WWLoginServiceManager {

    public static final int ERROR_NO_SERVER = -1;

    private static final Map<String, WWLoginServiceManager> sInstances = new HashMap<>();

    private ILoginCallBack mCallBack;

    private WWLoginServiceManager() {
    }

    public static synchronized WWLoginServiceManager getInstance(String identifier, String type) {
        String key = identifier + "_" + type;
        WWLoginServiceManager manager = sInstances.get(key);
        if (manager == null) {
            manager = new WWLoginServiceManager();
            sInstances.put(key, manager);
        }
        return manager;
    }

    public void login(LoginParam loginParam, final ILoginCallBack callBack) {
        mCallBack = callBack;
        if (callBack == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                callBack.onLoggingIn();
                callBack.onFailed(ERROR_NO_SERVER, "no WangXin login server");
            }
        });
    }

    public void logout() {
        ILoginCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack != null) {
            callBack.onLogout();
        }
    }
}
