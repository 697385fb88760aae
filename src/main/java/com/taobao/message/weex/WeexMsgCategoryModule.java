/*
 * Weex module that gives a message-category page access to native data and UI from JavaScript. It
 * can stream category tree data and a bubble/tip count through RxJava, and mark those counts read.
 * It can also post a banner event, show or hide a mask on MsgCenterCategoryFragment, read
 * notification settings, and navigate. Each stream subscription goes into mDisposables, which
 * onActivityDestroy disposes, so no stream keeps calling JS callbacks after the page's activity is
 * gone. Data methods are registered with uiThread = false, while those that touch fragments or
 * post container events ask for the UI thread.
 */
package com.taobao.message.weex;

import com.taobao.message.message_open_api_adapter.weexcompat.interact.WeexEventHelper;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.biz.xhq.XHQBiz;
import com.taobao.message.category.MsgCenterCategoryFragment;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.privacy.IntentUtil;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.tao.Globals;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeexMsgCategoryModule extends WXModule {

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Cancels every pending subscription started by this module. Anything added to a disposed
        // CompositeDisposable is disposed at once, so late calls do not leak.
        mDisposables.dispose();
    }

    private static final String TAG = "WeexMsgCategoryModule";

    /**
     * Collects the subscriptions of the JS methods below so they can be cancelled together.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @JSMethod(uiThread = false)
    public void getModelData(String appId, String userId, final JSCallback jsCallback) {
        // appId is ignored, and the identifier comes from TaoIdentifierProvider.
        // invokeAndKeepAlive lets one JS callback receive every value the merged stream emits.
        // Errors are only logged, so JS gets no call on failure.
        mDisposables.add(getModelData(TaoIdentifierProvider.getIdentifier(), userId)
                .subscribe(jsCallback::invokeAndKeepAlive, throwable -> LocalLog.e(TAG, throwable)));
    }

    @JSMethod(uiThread = false)
    public void getXHQData(String appId, final JSCallback jsCallback) {
        // Same pattern as getModelData: appId is unused, each emitted value reaches the kept-alive
        // callback, and errors are only logged.
        mDisposables.add(XHQBiz.getTipNumABub(TaoIdentifierProvider.getIdentifier())
                .subscribe(jsCallback::invokeAndKeepAlive, throwable -> LocalLog.e(TAG, throwable))
        );
    }

    @JSMethod(uiThread = false)
    public void setRead4XHQ(String appId, String type) {
        // type is matched case-insensitively against "bubble" and "tip". Any other value,
        // including null, does nothing.
        if ("bubble".equalsIgnoreCase(type)) {
            // Only completion matters here, so emitted values are dropped and errors are logged.
            mDisposables.add(XHQBiz.setRead4Bub(TaoIdentifierProvider.getIdentifier())
                    .subscribe(done -> { }, throwable -> LocalLog.e(TAG, throwable)));
        } else if ("tip".equalsIgnoreCase(type)) {
            mDisposables.add(XHQBiz.setRead4Tip(TaoIdentifierProvider.getIdentifier())
                    .subscribe(done -> { }, throwable -> LocalLog.e(TAG, throwable)));
        }
    }

    @JSMethod(uiThread = true)
    public void setBannerVisible(boolean isShow, Map<String, String> map) {
        // The event carries visibility in boolArg0, the Weex instance in object, and the JS map as
        // data. The double cast only changes the generic type of the same map.
        NotifyEvent event = new NotifyEvent<>("component_banner");
        event.boolArg0 = isShow;
        event.object = mWXSDKInstance;
        event.data = (Map<String, Object>) (Map) map;
        WeexEventHelper.sendEvent2Container(mWXSDKInstance.getContext(), event);
    }

    @JSMethod(uiThread = true)
    public void showMaskView(Map<String, String> schema, JSCallback callback) {
        // The mask is shown on every MsgCenterCategoryFragment in the activity. If the context is
        // not a FragmentActivity, the callback is never passed on.
        if (mWXSDKInstance.getContext() instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof MsgCenterCategoryFragment) {
                    ((MsgCenterCategoryFragment) fragment).setMaskLayout(true, schema, callback, mWXSDKInstance);
                }
            }
        }
    }

    @JSMethod(uiThread = true)
    public void dimissMaskView(Map<String, String> schema, JSCallback callback) {
        // Same fragment scan as showMaskView, but passes false to hide the mask.
        if (mWXSDKInstance.getContext() instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) mWXSDKInstance.getContext()).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof MsgCenterCategoryFragment) {
                    ((MsgCenterCategoryFragment) fragment).setMaskLayout(false, schema, callback, mWXSDKInstance);
                }
            }
        }
    }

    @JSMethod(uiThread = false)
    public void getItem(String key, JSCallback jsCallback) {
        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Globals.a());
        JSONObject result = new JSONObject();
        // A null or empty key answers with success false and no value.
        if (TextUtils.isEmpty(key)) {
            result.put("success", false);
            jsCallback.invoke(result);
            return;
        }

        if ("isNewMessageOpen".equals(key)) {
            result.put("success", true);
            // Reports the system-level notification permission for the app, not a stored
            // preference.
            if (!NotificationManagerCompat.from(mWXSDKInstance.getContext()).areNotificationsEnabled()) {
                result.put("value", false);
            } else {
                result.put("value", true);
            }
        } else if ("MessageNotifyState".equals(key)) {
            result.put("success", true);
            JSONObject msgNotifyState = new JSONObject();
            // Each flag reads false when its preference has never been written.
            msgNotifyState.put("isAppMessageOn", sharedPreferences.getBoolean("is_OpenService", false));
            msgNotifyState.put("isRingOn", sharedPreferences.getBoolean("ringOn", false));
            msgNotifyState.put("isVibrationOn", sharedPreferences.getBoolean("is_VibrationOn", false));
            msgNotifyState.put("isInnerNotify", sharedPreferences.getBoolean("settingAppBanner", false));
            result.put("value", msgNotifyState);
        } else if ("im".equals(key)) {
            result.put("success", true);
            // These channels are stored as ints and count as on only at 1. The default is 1, so a
            // channel reads true until a value such as 0 is stored, which gives false.
            result.put("value", sharedPreferences.getInt("is_im_notification", 1) == 1 ? true : false);
        } else if ("notice".equals(key)) {
            result.put("success", true);
            result.put("value", sharedPreferences.getInt("is_platform_notification", 1) == 1 ? true : false);
        } else if ("market".equals(key)) {
            result.put("success", true);
            result.put("value", sharedPreferences.getInt("is_market_notification", 1) == 1 ? true : false);
        }

        // An unknown non-empty key reaches here with an empty result, carrying neither success nor
        // value.
        jsCallback.invoke(result);
    }

    @JSMethod(uiThread = true)
    public void setItem(String key, String value, JSCallback callback) {

    }

    @JSMethod
    public void localNav(String nav) {
        if (!TextUtils.isEmpty(nav)) {
            // A string starting with "#" is a local action. Every "#" is stripped before
            // comparing, so "#notification" opens the system notification settings when the
            // context is an Activity, and other "#" strings do nothing. Any other non-empty string
            // goes to Nav.
            if (nav.startsWith("#")) {
                if ("notification".equals(nav.replace("#", ""))) {
                    if (mWXSDKInstance.getContext() instanceof Activity) {
                        IntentUtil.gotoNotificationSetting((Activity) mWXSDKInstance.getContext(), 1);
                    }
                }
            } else {
                Nav.a(mWXSDKInstance.getContext()).b(nav);
            }
        }
    }

    /**
     * Two streams for node "1" of the user are merged. Tree events are mapped to the first node's
     * view map, or an empty map when the event has no nodes, and the fetch result is mapped to its
     * view map. mergeWith emits from both sources as values arrive, so a subscriber may be called
     * several times.
     */
    public Observable<Map<String, Object>> getModelData(String identifier, String userId) {
        TreeOpFacadeInterface treeOpFace = TreeOpFacade.identifier(identifier);
        return treeOpFace.eventBus("1", userId, 1)
                .map(treeEvent -> {
                    List<ContentNode> nodeList = treeEvent.getNodeList();
                    if (nodeList != null && nodeList.size() > 0) {
                        return nodeList.get(0).getViewMap();
                    }
                    return new HashMap<String, Object>();
                })
                .mergeWith(treeOpFace.fetch("1", userId).map(contentNode -> {
                    return contentNode.getViewMap();
                }));
    }
}
