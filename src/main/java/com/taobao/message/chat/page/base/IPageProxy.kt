package com.taobao.message.chat.page.base

import android.net.Uri
import android.os.Bundle

/**
 * Lifecycle hooks an Activity forwards to its page, plus the recovery steps (reInit, reLogin) that
 * run when the SDK is not initialised or the account is not logged in.
 */
interface IPageProxy {

    fun getBundle(): Bundle?;

    fun getUri(): Uri?;

    fun finish();

    /**
     * Checked before starting a login so a closing page never opens the login flow.
     */
    fun isFinishing(): Boolean;

    /**
     * 请重写Activity的 onCreate
     */
    fun onCreate();

    /**
     * 请重写Activity的 onResume
     */
    fun onResume();

    /**
     * 请重写Activity的 onPause
     */
    fun onPause();

    /**
     * 请重写Activity的 onWindowFocusChanged
     */
    fun onWindowFocusChanged(hasFocus: Boolean)

    /**
     * 请重写Activity的 onDestroy
     */
    fun onDestroy();

    /**
     * 请重写Activity的 onStart
     */
    fun onStart();
    /**
     * 请重写Activity的 onStop
     */

    fun onStop();

    /**
     * 数据加载完成后的处理逻辑 (同步数据 + init + login)
     */
    fun onReady();

    /**
     * 重新进行登录
     */
    fun reLogin();

    /**
     * 重新初始化
     */
    fun reInit();

    /**
     * 刷新用户信息
     */
    fun refreshUserInfo(identifer: String, selfUserId: String)
}
