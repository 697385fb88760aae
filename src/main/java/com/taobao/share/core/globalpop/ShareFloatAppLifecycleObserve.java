/*
 * Shows, hides and restores the global chat bubble as target activities are created, paused,
 * resumed and destroyed. A target activity's creation shows the bubble through
 * ShareUrlProcessor.handleActivityIntent when the processor is inited, the pop helper is not
 * paused and the intent's key has an unexpired stored timestamp. Pausing a target activity sets
 * the helper's paused flag. Resuming one with an unexpired timestamp restores the bubble from the
 * processor's cached chatPopResult and clears the flag. onDestroyed dismisses the bubble unless
 * paused and resets the processor, which makes every guarded callback here skip until init runs
 * again.
 */
package com.taobao.share.core.globalpop;

import android.app.Activity;
import android.os.Bundle;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;

import com.taobao.android.compat.ApplicationCompat;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.share.config.SDKConfig;
import com.taobao.share.core.globalpop.ui.SharePopHelper;
import com.taobao.share.core.globalpop.util.SharedPreferencesUtil;
import com.taobao.share.core.globalpop.util.Utils;
import com.taobao.share.taopassword.busniess.model.ALChatPopResultModel;

/**
 * 监听页面生命周期，控制全局聊天浮层的显示与隐藏
 */
public class ShareFloatAppLifecycleObserve extends ApplicationCompat.AbstractActivityLifecycleCallbacks implements PanguApplication.CrossActivityLifecycleCallback {

    private static final String TAG = "SFAppLifecycleObserve";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TaoLog.e(TAG, "inited： " + ShareUrlProcessor.getInstance().isInited());
        // All four conditions must hold, so while a bubble is paused a newly created target
        // activity does not show a second one.
        if (activity != null && ShareUrlProcessor.getInstance().isInited() && !SharePopHelper.getInstance().paused && Utils.isTargetActivity(activity.getClass().getName())) {
            // An empty key means there is no stored timestamp to check, so nothing is shown.
            String key = Utils.getKey(activity.getIntent());
            if (!TextUtils.isEmpty(key)){
                String strTimestamp = SharedPreferencesUtil.get(key);
                if (!TextUtils.isEmpty(strTimestamp)){
                    try {
                        // A malformed stored value throws here; the catch below swallows it, so
                        // the bubble is skipped rather than crashing the lifecycle callback.
                        long timestamp = Long.parseLong(strTimestamp);
                        // Elapsed milliseconds are turned into whole seconds by integer division,
                        // e.g. a timestamp saved 90,900 ms ago gives 90, which passes only if
                        // expireSeconds is at least 90.
                        if((System.currentTimeMillis() - timestamp) / 1000 <= SDKConfig.expireSeconds){
                            ShareUrlProcessor.getInstance().handleActivityIntent(activity.getIntent());
                        }
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The superclass callback runs on every path, whether or not the bubble was handled.
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onCreated(Activity activity) {

    }

    @Override
    public void onStarted(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null && ShareUrlProcessor.getInstance().isInited()) {
            Utils.isTargetActivity(activity.getClass().getName());
        }
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only target activities set the paused flag, which onActivityResumed and onDestroyed read
        // later.
        if (activity != null && ShareUrlProcessor.getInstance().isInited() && Utils.isTargetActivity(activity.getClass().getName())) {
            SharePopHelper.getInstance().setPaused(true);
        }
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Requiring paused means a resume with no earlier pause of a target activity does nothing
        // here.
        if (activity != null && ShareUrlProcessor.getInstance().isInited() && Utils.isTargetActivity(activity.getClass().getName()) && SharePopHelper.getInstance().paused) {
            String key = Utils.getKey(activity.getIntent());
            if (!TextUtils.isEmpty(key)){
                String strTimestamp = SharedPreferencesUtil.get(key);
                if (!TextUtils.isEmpty(strTimestamp)){
                    try {
                        long timestamp = Long.parseLong(strTimestamp);
                        if((System.currentTimeMillis() - timestamp) / 1000 <= SDKConfig.expireSeconds){
                            // The bubble is rebuilt only when a result is cached, but the paused
                            // flag is cleared either way once the timestamp is still valid.
                            if(ShareUrlProcessor.getInstance().chatPopResult != null){
                                ALChatPopResultModel chatPopResult = ShareUrlProcessor.getInstance().chatPopResult;
                                SharePopHelper.getInstance().restore(chatPopResult.avatar, chatPopResult.nick);
                            }
                            SharePopHelper.getInstance().setPaused(false);
                        }
                    } catch(Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResumed(activity);
    }

    @Override
    public void onStopped(Activity activity) {

    }

    @Override
    public void onDestroyed(Activity activity) {
        // After reset clears inited, this method and the other guarded callbacks do nothing until
        // ShareUrlProcessor.init is called again.
        if (ShareUrlProcessor.getInstance().isInited()) {
            if (!SharePopHelper.getInstance().paused) {
                SharePopHelper.getInstance().dismiss();
            }
            ShareUrlProcessor.getInstance().reset();
        }
    }

}
