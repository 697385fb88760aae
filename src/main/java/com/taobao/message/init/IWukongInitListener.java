package com.taobao.message.init;

/**
 * Told when the DingTalk (wukong) engine has been launched.
 */
public interface IWukongInitListener {

    void onInitSuccess();
}
