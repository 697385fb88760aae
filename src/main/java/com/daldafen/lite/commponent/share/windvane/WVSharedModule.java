/*
 * Exposes the showSharedMenu WindVane bridge action, which opens the app's share flow for a web
 * page. execute routes that action to showSharedMenu and reports every other action as unhandled.
 * showSharedMenu reads title, desc, url, imageUrl and the tbSharePs object from the JSON params,
 * picks an Activity, and calls ShareService.doShare with a listener. The bridge call is answered
 * only from that listener's onFinished, always with a plain success result.
 */
package com.daldafen.lite.commponent.share.windvane;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.commponent.share.service.ShareService;
import com.daldafen.lite.commponent.share.utils.LogUtil;
import com.daldafen.lite.component.share.ShareListener;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.util.Map;

public class WVSharedModule extends WVApiPlugin {

    static final String TAG = "WVSharedModule";


    private void showSharedMenu(String params, final WVCallBackContext callback) {

        // A params string that fastjson parses to null would make the following getString calls
        // throw.
        JSONObject jsonObject = JSON.parseObject(params);
        String title = jsonObject.getString("title");
        String desc = jsonObject.getString("desc");
        String url = jsonObject.getString("url");
        String imageUrl = jsonObject.getString("imageUrl");
        JSONObject tbSharePs = jsonObject.getJSONObject("tbSharePs");

        Activity activity;
        // mContext comes from the WVApiPlugin base; when it is not an Activity, the current top
        // activity from the core base service is used instead.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = ServiceManager.getService(ICoreBaseService.class).getTopActivity();
        }

        ShareService.doShare(
                activity,
                title,
                desc,
                imageUrl,
                url,
                tbSharePs,
                new ShareListener() {
                    @Override
                    public void onShare() {
                        // onShare only logs and does not answer the bridge call.
                        LogUtil.logWarning(TAG, "onShare");
                    }

                    @Override
                    public void onFinished(Map<String, String> map) {
                        if (callback != null) {
                            WVResult rs = new WVResult("HY_SUCCESS");
                            callback.success(rs);
                        }
                    }
                }
        );
    }


    @Override
    public boolean execute(String action, String params, final WVCallBackContext context) {

        if ("showSharedMenu".equals(action)) {
            showSharedMenu(params, context);
            return true;
        }

        return false;
    }

    @Override
    public void initialize(Context context, IWVWebView webView, Object o) {
        super.initialize(context, webView, o);
    }
}
