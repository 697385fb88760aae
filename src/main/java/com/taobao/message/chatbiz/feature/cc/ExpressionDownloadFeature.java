/*
 * Downloads a shop's expression package once per identity and shop, and switches the expression
 * panel to it on the next "emotion" event. On mount the feature looks up IExpressionService,
 * stores the DefaultExpressionComponent passed to its callback, and calls tryDownloadExpressions.
 * That method reads the shop id from the first group_list entry under downloadExpression in
 * mExtra, and it skips the download if a shared preference marks that shop as already done. The
 * isDownloading flag lets only one download run at a time. When a download succeeds, onSuccess
 * records the preference, refreshes the panel and clears the static selected flag, and handleEvent
 * then uses that flag to move the panel to the last package exactly once.
 */
package com.taobao.message.chatbiz.feature.cc;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.expression.ExpressionComponent;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.uibiz.service.expression.IExpressionService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description：下载店铺表情包
 */
@ExportExtension
public class ExpressionDownloadFeature extends ChatBizFeature implements IExpressionService.IDownloadCallback {

    public static final String NAME = "extension.message.chat.expression.download";
    private static final String TAG = "ExpressionDownloadFeature";
    private static final String GROUP_LIST = "group_list";
    private static final String ID = "id";
    private static final String DOWNLOAD_EXPRESSION = "downloadExpression";
    private IExpressionService expressionService;
    private ExpressionComponent mExpressionComponent;
    /**
     * Static, so every instance shares it. False means a download has finished but the panel has
     * not yet switched to the new package. It starts true, so no switch happens until a download
     * succeeds.
     */
    private static boolean selected = true;
    /**
     * Combined as identity + this key + shopId; for identity "u1" and shop "42" the preference key
     * is "u1KEY_DOWNLOAD_EXPRESSION42".
     */
    private static final String KEY_DOWNLOAD_EXPRESSION = "KEY_DOWNLOAD_EXPRESSION";
    /**
     * True from a successful compareAndSet until an exit path below or one of the callbacks resets
     * it.
     */
    private AtomicBoolean isDownloading = new AtomicBoolean(false);

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        expressionService = GlobalContainer.getInstance().get(IExpressionService.class, mIdentity, mDataSource);
        mDisposables.add(observeComponentById("DefaultExpressionComponent", ExpressionComponent.class)
                .a(expressionComponent -> {
                    mExpressionComponent = expressionComponent;
                }, throwable -> {
                    MessageLog.e(TAG, throwable.toString());
                })
        );
        tryDownloadExpressions();
    }

    private void tryDownloadExpressions() {
        // A call made while another download holds the flag returns here. Each later exit has to
        // reset the flag, or no later call could start a download.
        if (!isDownloading.compareAndSet(false, true)) {
            return;
        }
        if (expressionService == null) {
            isDownloading.set(false);
            MessageLog.i(TAG, "expressionService is null");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            isDownloading.set(false);
            MessageLog.i(TAG, "没有网络");
            return;
        }
        // Expects JSON such as {"downloadExpression":{"group_list":[{"id":"42"}]}}; only the first
        // list entry is read.
        if (mExtra != null && !TextUtils.isEmpty(mExtra)) {
            String shopId;
            try {
                JSONObject extra = JSON.parseObject(mExtra);
                if (extra == null) {
                    isDownloading.set(false);
                    return;
                }
                JSONObject downloadExpressionJsonObject = extra.getJSONObject(DOWNLOAD_EXPRESSION);
                if (downloadExpressionJsonObject == null) {
                    isDownloading.set(false);
                    MessageLog.e(TAG, "downloadExpressionJsonObject is empty");
                    return;
                }
                JSONArray groupList = downloadExpressionJsonObject.getJSONArray(GROUP_LIST);
                if (groupList == null || groupList.isEmpty()) {
                    isDownloading.set(false);
                    MessageLog.e(TAG, "groupList is empty");
                    return;
                }
                JSONObject expressionPkg0 = groupList.getJSONObject(0);
                if (expressionPkg0 == null) {
                    isDownloading.set(false);
                    MessageLog.e(TAG, "expressionPkg0 is empty");
                    return;
                }
                shopId = expressionPkg0.getString(ID);
            } catch (Throwable e) {//不要崩
                isDownloading.set(false);
                MessageLog.e(TAG, e);
                return;
            }
            if (TextUtils.isEmpty(shopId)) {
                isDownloading.set(false);
                MessageLog.e(TAG, "shopId is empty");
                return;
            }
            //已下载
            if (SharedPreferencesUtil.getBooleanSharedPreference(mIdentity + KEY_DOWNLOAD_EXPRESSION + shopId, false)) {
                isDownloading.set(false);
                MessageLog.i(TAG, "shopId= " + shopId + " is downloaded");
                return;
            }
            // This instance is passed as the callback, and isDownloading stays true until
            // onSuccess or onError clears it.
            expressionService.downloadShopExpressionPkg(shopId, this);
        } else {
            isDownloading.set(false);

        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // An "emotion" event always returns false, whether or not a switch is scheduled; every
        // other event goes to the superclass.
        if (TextUtils.equals(event.name, "emotion")) {
            if (mExpressionComponent == null) {
                MessageLog.i(TAG, "ExpressionComponent没有生成");
                return false;
            }
            // True means no newly downloaded package is waiting to be shown.
            if (selected) {
                return false;
            }
            // The component is checked again because the posted code runs later on the UI thread.
            UIHandler.post(() -> {
                if (mExpressionComponent == null) {
                    return;
                }
                selected = true;
                // Selects the last bar item: with five packages it selects index 4.
                mExpressionComponent.setCurrentBarItem(mExpressionComponent.getExpressioPackageVOSize() - 1);
            });
            return false;
        }
        return super.handleEvent(event);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void onSuccess(String shopId) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "onSuccess() called with: shopId = [" + shopId + "]");
        }
        // Arms the next "emotion" event to switch the panel.
        selected = false;
        // The shop is marked as downloaded before the flag is released, so a call that starts next
        // already sees it and skips the download.
        SharedPreferencesUtil.addBooleanSharedPreference(mIdentity + KEY_DOWNLOAD_EXPRESSION + shopId, true);
        if (mExpressionComponent != null) {
            mExpressionComponent.notifyUpdate();
        }
        isDownloading.set(false);
    }

    @Override
    public void onError(String shopId) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "onError() called with: shopId = [" + shopId + "]");
        }
        // No preference is written on failure, so a later call to tryDownloadExpressions tries the
        // same shop again.
        isDownloading.set(false);
    }
}
