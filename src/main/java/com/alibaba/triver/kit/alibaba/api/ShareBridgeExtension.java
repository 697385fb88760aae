/*
 * Bridges a page's share calls to the host's IShareProxy. share checks that a proxy, page and app
 * exist and copies the call's fields into a ShareInfo. When url is empty but path is set, it
 * rebuilds the app's start link with page set to that path. showSharePanel runs the same path. The
 * callback gets either the error up front or success from onShareFinish.
 */
package com.alibaba.triver.kit.alibaba.api;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.proxy.IShareProxy;

/**
 * A mini-app page's share (my.share, my.showSharePanel): the page's content goes to the host's
 * IShareProxy (a path with no url as the link that opens it), and the page is answered once the share has ended.
 */
public class ShareBridgeExtension implements BridgeExtension {

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void share(@BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext,
                      @BindingParam({"title"}) String title, @BindingParam({"desc", "content"}) String desc,
                      @BindingParam({"url"}) String url, @BindingParam({"path"}) String path,
                      @BindingParam({"imageUrl", "image"}) String imageUrl, @BindingParam({"type"}) String type,
                      @BindingParam({"targets"}) JSONArray targets, @BindingRequest JSONObject params,
                      @BindingCallback final BridgeCallback callback) {
        IShareProxy proxy = RVProxy.get(IShareProxy.class);
        // Any missing piece ends the call with UNKNOWN_ERROR before anything reaches the proxy.
        if (proxy == null || page == null || page.getApp() == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        IShareProxy.ShareInfo info = new IShareProxy.ShareInfo();
        info.title = title;
        info.desc = desc;
        info.url = url;
        info.path = path;
        // With no url, the link is the app's start link opening the path, as windmill's share builds it.
        if (TextUtils.isEmpty(url) && path != null) {
            Uri start = Uri.parse(new TriverAppWrapper(page.getApp()).getStartUrl());
            // clearQuery keeps the start link's scheme, host and path but drops its query, which
            // the loop below puts back.
            Uri.Builder link = start.buildUpon().clearQuery();
            // Each name is copied once with its first value, and an old page is skipped. So a
            // query a=1&page=index with path pages/x ends as a=1, then page set to the encoded
            // path.
            for (String name : start.getQueryParameterNames()) {
                if (!"page".equals(name)) {
                    link.appendQueryParameter(name, start.getQueryParameter(name));
                }
            }
            // An empty but non-null path still gets a link, with an empty page value.
            info.url = link.appendQueryParameter("page", path).build().toString();
        }
        info.imageUrl = imageUrl;
        info.shareType = type;
        info.targets = targets;
        // the call's whole params go on as extraParams, as windmill's share hands them on
        info.extraParams = params;
        // The share runs on the UI thread, as ThreadType asks, in the call's activity.
        proxy.share(apiContext.getActivity(), new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())), info,
                new IShareProxy.IShareListener() {
                    // Nothing is sent to the page when the share starts.
                    @Override
                    public void onShare() {
                    }

                    @Override
                    public void onShareFinish(boolean success) {
                        // Success goes back for either value of success, so the page learns only
                        // that the share ended.
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    }
                });
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void showSharePanel(@BindingNode(Page.class) Page page, @BindingApiContext ApiContext apiContext,
                               @BindingParam({"title"}) String title, @BindingParam({"desc", "content"}) String desc,
                               @BindingParam({"url"}) String url, @BindingParam({"path"}) String path,
                               @BindingParam({"imageUrl", "image"}) String imageUrl, @BindingParam({"type"}) String type,
                               @BindingParam({"targets"}) JSONArray targets, @BindingRequest JSONObject params,
                               @BindingCallback BridgeCallback callback) {
        // The same fields and callback are passed on, so both names behave alike.
        share(page, apiContext, title, desc, url, path, imageUrl, type, targets, params, callback);
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        // No Permission is attached to these calls.
        return null;
    }
}
