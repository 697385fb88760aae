package com.taobao.message.launcher.init;

import android.app.Application;

import com.taobao.message.launcher.UserParam;

/**
 * The messaging SDK's start: the global dependency once, then init and unInit per account.
 */
public interface IMessageSdkInit {

    void injectGlobalDependency(Application application, GlobalConfigInfo configInfo);

    String initSDK(UserParam userParam);

    void unInit(String identifier);
}
