/*
 * Carries the inputs for one action request from ActionUtils through ActionProxy: the uri that
 * becomes the pipeline name, whether to run on a background thread, whether an intent should be
 * returned, the lid that ActionBridge adds as longuserid, the Context, and an optional object that
 * selects the three-argument target method.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action;

import android.content.Context;

/**
 * 行为规则接受的参数数据结构
 *
 */

public class ActionParam {

    private String uri; //行为uri

    /**
     * Defaults to true, so callers that never set it run on a worker thread.
     */
    private boolean isAsync = true; //是否异步，默认异步
    private boolean isReturnIntent = false; //是否返回intent

    private String lid; //长用户id
    private Object extraApiObject; //可扩展的api对象
    private Context mContext;

    private Object objectParam;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }


    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isReturnIntent() {
        return isReturnIntent;
    }

    public void setReturnIntent(boolean returnIntent) {
        isReturnIntent = returnIntent;
    }

    /**
     * 用户可自定义的扩展参数
     */
    public void setObjectParam(Object param) {
        this.objectParam = param;
    }

    public Object getObjectParam() {
        return objectParam;
    }

}
