/*
 * Handles the JS "doShare" call. It first checks that a share service and an IWMLContext are
 * available. It then fills a WMLShareInfo from the running app's info and the call's params,
 * building a shared URL from "path" when no "url" is given. Next it turns "targets" into a string
 * list and passes everything to the share service. The service's listener finishes the JS call,
 * and exceptions thrown while building or starting the share report Status.EXCEPTION.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.utils.ShareUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLShareService;

import java.util.ArrayList;

/**
 * 分享相关接口
 */
public class ShareBridge extends JSBridge {

	@JSBridgeMethod
    public void doShare(JSONObject params, final JSInvokeContext context) {
        IWMLShareService shareService = WML.getInstance().getService(IWMLShareService.class);
        // Either missing piece ends the call with NOT_SUPPORTED; every later cast of
        // context.getContext() to IWMLContext relies on this check.
        if (shareService == null || !(context.getContext() instanceof IWMLContext)) {
            context.failed(Status.NOT_SUPPORTED);
            return;
        }

        IWMLShareService.WMLShareInfo shareInfo = null;
        try {
            shareInfo = new IWMLShareService.WMLShareInfo();
            AppInfoModel appInfoModel = ((IWMLContext) context.getContext()).getAppInfo();

            shareInfo.frameType = appInfoModel.appInfo.frameTempType;
            shareInfo.appDesc = appInfoModel.appInfo.appDesc;
            shareInfo.appKey = appInfoModel.appInfo.appKey;
            shareInfo.appLogo = appInfoModel.appInfo.appLogo;
            shareInfo.appName = appInfoModel.appInfo.appName;
            shareInfo.appVersion = appInfoModel.appInfo.version;
            shareInfo.appId = appInfoModel.appInfo.appId;

            // shareType is only assigned when "extraParams" is present, using "type" or else
            // "default"; without "extraParams" it is left unset here.
            if (params.containsKey("extraParams")) {
                shareInfo.shareType = params.containsKey("type")?params.getString("type"):"default";
            }
            shareInfo.title = params.getString("title");
            // "image" wins over "imageUrl" when both keys exist.
            shareInfo.imageUrl = params.containsKey("image") ? params.getString("image") : params.getString("imageUrl");

            shareInfo.url = params.containsKey("url") ? params.getString("url") : "";

            // A path-based URL is built only when no non-empty "url" was given and the "path" key
            // exists, even with a null value.
            if (TextUtils.isEmpty(shareInfo.url) && params.containsKey("path")) {
                // sharedUrl
                shareInfo.path = params.getString("path");
                // A "path" key holding null falls back to the router's current page path, if a
                // router exists.
                if (((IWMLContext) context.getContext()).getRouter() != null
                        && shareInfo.path == null) {
                    shareInfo.path = ((IWMLContext) context.getContext()).getRouter().getCurrentPagePath();
                }
                Uri sharedUrl = ShareUtils.getSharedUrl(((IWMLContext) context.getContext()).getAppCode(),
                        shareInfo.path, null);
                // A null Uri from ShareUtils leaves url as an empty string rather than null.
                shareInfo.url = sharedUrl != null ? sharedUrl.toString() : "";
            }

            // "text" is preferred over "desc" for the description.
            shareInfo.description = params.containsKey("text")?params.getString("text"):params.getString("desc");
            // The whole params object travels with the share, including keys already copied into
            // fields above.
            shareInfo.extraParams = params;
        } catch (RuntimeException e) {
            Log.getStackTraceString(e);
            context.failed(Status.EXCEPTION);
            return;
        }

        JSONArray jsonArray;
        // A missing "targets" key, or one that cannot be read as an array, gives an empty target
        // list instead of failing the share.
        try {
            if (params.containsKey("targets")) {
                jsonArray = params.getJSONArray("targets");
            } else {
                jsonArray = new JSONArray();
            }
        } catch (Exception e) {
            jsonArray = new JSONArray();
        }

        try {
            ArrayList<String> targets = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is read with getString, so non-string entries are turned into
                // strings.
                targets.add(jsonArray.getString(i));
            }


            shareInfo.targets = targets;

            // The listener completes the JS call: onFail reports FAILED with the service's message
            // appended, and onShareFinish reports success with an empty map without consulting its
            // success flag.
            shareService.share(context.getContext(), shareInfo, new IWMLShareService.IWMLShareListener() {
                @Override
                public void onFail(int code, String msg) {
                    if (context != null) {
                        context.failed(Status.FAILED, "分享失败 " + msg);
                    }
                }

                @Override
                public void onShare() {

                }

                @Override
                public void onShareFinish(boolean success) {
                    if (context != null) {
                        context.success(new ArrayMap<String, Object>());
                    }
                }
            });
        } catch (RuntimeException e) {
            // Only exceptions thrown synchronously by share() reach here; later errors must come
            // through onFail.
            Log.getStackTraceString(e);
            context.failed(Status.EXCEPTION);
        }

    }
}
