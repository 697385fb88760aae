/*
 * Carries one action: its URI kept as both a Uri and a string, the data map parsed from it, and an
 * optional callback and Context. refreshData fills whichever URI form is missing, then always
 * re-parses data, so any map set earlier is replaced. bindData relies on this after rewriting the
 * URI.
 */
package com.taobao.message.container.common.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.container.common.action.util.ActionUtil;
import com.taobao.message.container.common.util.MDCUtil;

import io.reactivex.Observable;

import java.util.Map;

public class ActionParam {
    private Uri uri;
    private String uriString;
    private Map<String, Object> data;
    private ActionCallback callback;
    private Context context;

    private ActionParam(@NonNull String uria) {
        uriString = uria;
        refreshData();
    }

    public static ActionParam create(@NonNull String uria) {
        return new ActionParam(uria);
    }

    private ActionParam(@NonNull Uri uria) {
        uri = uria;
        refreshData();
    }

    public static ActionParam create(@NonNull Uri uria) {
        return new ActionParam(uria);
    }

    private void refreshData(){
        if (uri == null && !TextUtils.isEmpty(uriString)){
            uri = Uri.parse(uriString);
        }
        if (uri != null && TextUtils.isEmpty(uriString)){
            uriString = uri.toString();
        }
        data = ActionUtil.getData(uri);
    }

    /**
     * Deferred, so uriString, the Bundle and context are read only when subscribed. Each emitted
     * string replaces the URI and the data, which drops merged entries not carried into the new
     * URI.
     */
    public Observable<String> bindData(Bundle contextParam){
        return Observable.defer(() -> MDCUtil.bindParamAndExpressionAsync(uriString, contextParam, context).doOnNext(uriStr -> {
            uriString = uriStr;
            uri = Uri.parse(uriString);
            refreshData();
        }));
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Derived from the current URI, so it changes after bindData rewrites it.
     */
    public String getKey() {
        return ActionUtil.getKey(uri);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
