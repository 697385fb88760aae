/*
 * Ties a page's lifecycle to the messaging SDK's init and login state for the user named in the
 * page's bundle or URI. onCreate, onResume and onWindowFocusChanged re-read that user and run one
 * check: it calls onReady, reinitializes the SDK, asks the app to log in again, or finishes the
 * page. mNeedRefresh makes onReady run once until it is set true again, and mIsLoginCancel records
 * a login-cancel event so the next check finishes the page instead of retrying login. onCreate
 * registers the event listener only when isLoginRequired is true, and onDestroy removes it.
 */
package com.taobao.message.chat.page.base

import android.os.Looper
import android.text.TextUtils
import com.taobao.message.account.AccountContainer
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.provider.IAppLoginStateProvider
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.tools.event.Event
import com.taobao.message.kit.tools.event.EventListener
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.message.launcher.IInitListener
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.message.launcher.init.ReInitHelper
import com.taobao.message.launcher.init.SdkInitManager
import com.taobao.message.launcher.login.ILoginListener
import java.util.concurrent.atomic.AtomicBoolean

abstract class PageProxy : IPageProxy {

    /**
     * Counts reInit attempts: the first call runs ReInitHelper, and any later call finishes the
     * page instead.
     */
    private var reInitCount = 0;

    /**
     * Only read, by onWindowFocusChanged: while it is false, each gain of focus repeats the
     * init/login check.
     */
    private val mIsDataLoaded = AtomicBoolean(false);

    /**
     * 是否进行过登录流程
     */
    private val mIsLoginCancel = AtomicBoolean(false);


    /**
     * 是否需要刷新页面（onReady）
     */
    private val mNeedRefresh = AtomicBoolean(true);

    /**
     * Set by refreshUserInfo, which onCreate calls first; reading it before then throws
     * UninitializedPropertyAccessException. onReInitSucceed may replace it later.
     */
    private lateinit var mIdentifier: String;
    private lateinit var mSelfUserId: String;

    /**
     * 监听 login / init 关键事件
     */
    private val mInitLoginEventListener: InitLoginEventListener = InitLoginEventListener(this)


    fun getIdentifier(): String {
        return mIdentifier;
    }

    fun getNeedRefresh(): Boolean {
        return mNeedRefresh.get()
    }

    /**
     * Setting true lets the next check call onReady again, because checkTaoInitAndLogin clears the
     * flag with getAndSet(false) each time it fires onReady.
     */
    fun setNeedRefresh(needRefresh: Boolean) {
        mNeedRefresh.set(needRefresh);
    }

    /**
     *
     *true : 在onCreate 做检测  如果未登录+登录+数据加载
     *false: 在onResume 做检测  同步 + 登录
     *如果未登录+登录+数据加载,在onResume 会多次调用
     */
    open fun isOnCreateOnLoad(): Boolean {
        // With the default false, the first check runs in onResume, not in onCreate.
        return false
    }



    override fun onCreate() {

        // Must run before the log line below, because the lateinit identity fields are first
        // assigned here.
        refreshUserInfo();

        MessageLog.e(TAG, " onCreate " + " mIdentifier is : " + mIdentifier + " userId is: " + mSelfUserId);

        // Passing false means registration depends only on isLoginRequired().
        observerLoginStatus(false);

        if (isOnCreateOnLoad()) {
            checkTaoInitAndLogin();
        }
    }

    override fun onReady() {

    }

    override fun onResume() {
        // The identity is parsed again on each resume, so the check below uses the current bundle
        // and URI values.
        refreshUserInfo();
        checkTaoInitAndLogin();
    }

    override fun onPause() {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus gain retries the check only while mIsDataLoaded is false.
        if (hasFocus && !mIsDataLoaded.get()) {
            checkTaoInitAndLogin()
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        unObserverLoginStatus()
    }


    /**
     * 刷新 用户信息
     */
    private fun refreshUserInfo() {
        // If no userId is found, ParseUtil returns the default identifier and an empty userId.
        val userInfo = ParseUtil.getUserInfo(getBundle(), getUri());
        refreshUserInfo(userInfo.identifier, userInfo.userId);
    }


    private fun observerLoginStatus(checkInitStatus: Boolean) {
        val loginListener = GlobalContainer.getInstance().get(ILoginListener::class.java);
        if ((isLoginRequired() || checkInitStatus) && loginListener != null) {
            loginListener.addEventListener(mInitLoginEventListener);
        }
    }

    private fun unObserverLoginStatus() {
        // The listener is removed from both sources only when both are registered in
        // GlobalContainer.
        if (GlobalContainer.getInstance().get(ILoginListener::class.java) != null
                && GlobalContainer.getInstance().get(IInitListener::class.java) != null) {
            GlobalContainer.getInstance().get(ILoginListener::class.java)!!.removeEventListener(mInitLoginEventListener);
            GlobalContainer.getInstance().get(IInitListener::class.java)!!.removeEventListener(mInitLoginEventListener);
        }
    }

    /**
     * 子页面可以重写该方法进行个性化的处理
     */
    open fun isLoginRequired() : Boolean {
        return false;
    }

    /**
     * 核心：系统核心初始化（android Activity重启后）和 登录检测逻辑
     */
     private fun checkTaoInitAndLogin() {
        /**
         * isLoginRequired() 需要登录
         * true : init + login + 数据
         * false: init + 数据
         */
        if (isLoginRequired()) {
            val isLogin = isLogin();
            val isInit = isInit();
            // Init and login both hold: onReady fires only if mNeedRefresh was true, so repeated
            // resumes do not reload the page.
            if (isInit && isLogin) {
                if (mNeedRefresh.getAndSet(false)) {
                    onReady();
                }
            } else if (!isInit) {
                MessageLog.e(TAG, " BASE init 补偿逻辑   " + mIdentifier + " " + mSelfUserId);
                reInit();
            } else {
                // The SDK is initialized but the user is not logged in. After a cancel event, for
                // example "10002", the flag is true and the page finishes rather than prompting
                // again.
                if (!mIsLoginCancel.get()) {
                    reLogin();
                } else {
                    finish();
                }
            }
        } else {
            // Pages that do not require login clear any recorded cancel, then only gate onReady on
            // mNeedRefresh.
            mIsLoginCancel.set(false);
            if (mNeedRefresh.getAndSet(false)) {
                onReady();
            }
        }
    }

    private fun isInit(): Boolean {
        return SdkInitManager.getInstance().isInit(mIdentifier);
    }

    private fun isLogin(): Boolean {
        val iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        if (iAccount != null && iAccount.isLogin(mIdentifier , "im_cc")) {
            return true;
        }
        return false;
    }
    override fun reLogin() {
        val provider = GlobalContainer.getInstance().get(IAppLoginStateProvider::class.java,
                mIdentifier,
                "im_cc");
        // getAndSet(false) both checks and clears the cancel flag, so a recorded cancel skips this
        // one login attempt. Nothing happens if the page is finishing or no provider exists for
        // this identifier.
        if (!mIsLoginCancel.getAndSet(false) && !isFinishing() && provider != null) {
            MessageLog.e(TAG, " BASE 补偿登录逻辑   " + mIdentifier);
            provider.login(mIdentifier, true);
        }
    }

    override fun reInit() {
        // For example, the first call sees 0, increments it and reinitializes; a second call sees
        // 1 and finishes the page.
        if (reInitCount >= 1) {
            MessageLog.e(TAG, "reInit is run :2 not ok....")
            finish();
            return;
        }
        ++reInitCount;
        // If this returns false, nothing else happens: onReady is not called and the page stays
        // open.
        val reInitOK = ReInitHelper.reInit(mIdentifier, mSelfUserId);
        if (reInitOK) {
            mIsLoginCancel.set(false);
            if (onReInitSucceed()) {
                onReady();
            } else {
                MessageLog.e(TAG, "reInit is failed ")
            }
        }
    }

    /**
     * @return true:登录状态有效  false:未登录，已触发重新登录
     */
    private fun onReInitSucceed(): Boolean {
        // The identifier is rebuilt from mSelfUserId, or the default when it is empty, so later
        // checks query the post-reinit identifier.
        mIdentifier = if (!TextUtils.isEmpty(mSelfUserId)) {
            TaoIdentifierProvider.getIdentifier(mSelfUserId)
        }  else {
            TaoIdentifierProvider.getIdentifier()
        }
        if (isLoginRequired()) {
            val isLogin = AccountContainer.getInstance().getAccount(mIdentifier)?.isLogin(
                    mIdentifier, "im_cc");
            if (isLogin == true) {
                return true;
            }
            MessageLog.e(TAG, " APP login is false And isLoginRequired page is finish")
            // reLogin consumes the cancel flag that reInit just cleared, so a login prompt is
            // issued.
            reLogin();
            return false;
        }
        return true
    }

    override fun refreshUserInfo(identifier: String, userId: String) {
        mIdentifier = identifier;
        mSelfUserId = userId;
    }


    /**
     * 监听登录事件，处理登录取消等状态
     */
    private class InitLoginEventListener(val pageProxy: PageProxy) : EventListener {


        /**
         * Events may arrive on any thread; handling always runs on the main thread, directly if
         * already there, otherwise posted.
         */
        override fun onEvent(event: Event<*>) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                pageProxy.dealOnInitEvent(pageProxy, event)
            } else {
                UIHandler.post(object : BaseRunnable() {
                    override fun execute() {
                        pageProxy.dealOnInitEvent(pageProxy, event)
                    }
                })
            }
        }
    }

    /**
     * The pageProxy argument is the same instance the listener was built with.
     */
    private fun dealOnInitEvent(pageProxy: PageProxy, event: Event<*>?) {
        if (event != null) {
            MessageLog.e(TAG, " MessageBaseActivity  onEvent   " + event.type)
            when (event.type) {
                "00007" -> {
                    // The page is finished only if it requires login; the check is posted to the
                    // UI handler.
                    pageProxy.mIsLoginCancel.set(true);
                    //如果登录取消，判断当前页面是否登录（权益页面默认登录）。
                    UIHandler.post {
                        if (pageProxy.isLoginRequired()) {
                            pageProxy.finish()
                        }
                    }
                }
                "10002" -> {
                    // Re-running the check with the cancel flag set finishes a login-required page
                    // that is initialized but not logged in.
                    pageProxy.mIsLoginCancel.set(true)
                    UIHandler.post {
                        pageProxy.checkTaoInitAndLogin()
                    }
                }
            }
        }
    }


}
