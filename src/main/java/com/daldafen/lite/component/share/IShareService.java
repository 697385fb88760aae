package com.daldafen.lite.component.share;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.core.boot.IService;

/**
 * share服务
 */
public interface IShareService extends IService {

    /**
     * 分享接口
     * @param activity
     * @param shareInfo
     * @param shareListener
     */
    public void share(Activity activity, ShareInfo shareInfo, ShareListener shareListener);

    /**
     * 分享活动接口，直接打开分享活动面板
     * @param activity
     * @param jsonObject {"frameType” : “", "shareType" : “", "extraParams":{"":""}}
     * @param shareListener
     */
    public void shareActivity(Activity activity, JSONObject jsonObject, ShareListener shareListener);

    /**
     * 分享商品接口，直接打开商品分享面板
     * @param activity
     * @param jsonObject {"frameType" : "", "shareType" : "", "extraParams" : …}
     * @param shareListener
     */
    public void shareGoods(Activity activity, JSONObject jsonObject, ShareListener shareListener);
}
