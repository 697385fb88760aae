package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * Runs the actions (links, mtop calls, WangXin actions) that a card or a link in a message carries.
 */
public interface IWXActionService {

    void callActions(Activity context, List<String> actionList, String appKey, View view, Object template, IActionCallback callback);

    interface IActionCallback {
        void onError(int errorCode, String errorInfo);

        void onSuccess(Map<String, Object> result);

        void onSuccessResultIntent(int requestCode, Intent data);
    }
}
