package com.taobao.messagesdkwrapper.messagesdk.config.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.config.model.ConfigVersion;

import java.util.Map;

/**
 * 配置中心配置更新监听器
 */
@Keep
public interface IConfigUpdateListener {
    /**
     * 配置更新推送过来的时候回调，参数是message-sdk要关注的配置的版本。
     */
    void onVersionUpdate(Map<String, ConfigVersion> subscribeMap);
}
