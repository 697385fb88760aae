/*
 * Base class for private-domain nav bar actions. It provides helpers that subclasses share: a
 * page-type label for tracking, a test for whether a page is the app's about page, and a share
 * flow. The share flow gathers share data from the context and passes it to the share service, if
 * one is registered.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.AliWML;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.utils.ConfigUtils;
import com.taobao.windmill.bundle.container.utils.ShareUtils;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IHomeAction;
import com.taobao.windmill.service.IWMLShareService;

public abstract class PriAction extends Action {

    /**
     * Maps the frame type to a tracking label. PriArea and PriTool give "index". PriArea2 and
     * PriTool2 give "reflux" when a home action is present and "subpage" when it is not. Any other
     * type gives an empty string.
     */
    protected String getUTPageType(FrameType.Type type, IHomeAction homeAction) {
        if (type == FrameType.Type.PriArea || type == FrameType.Type.PriTool) {
            return "index";
        } else if (type == FrameType.Type.PriArea2 || type == FrameType.Type.PriTool2) {
            if (homeAction != null) {
                return "reflux";
            } else {
                return "subpage";
            }
        }
        return "";
    }

    protected boolean isAbout(String url, IWMLContext wmlContext) {
        if (wmlContext.getRouter() != null && !TextUtils.isEmpty(url)) {
            // The query is removed before comparing, so "pages/about?x=1" is checked as
            // "pages/about".
            Uri uri = Uri.parse(url).buildUpon().clearQuery().build();
            String aboutPageUrl = ConfigUtils.getAboutUrl(wmlContext);
            // This is a substring test on the configured about URL, not an equality test. Any
            // stripped URL that appears inside it counts as the about page.
            if (aboutPageUrl.contains(uri.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the context has no app info. Otherwise it fills a share info object and
     * hands it to the share service.
     */
    public void openShareOption(INavBarFrame frame, IWMLContext wmlCtx, Context context) {
        if (wmlCtx.getAppInfo() != null) {
            IWMLShareService.WMLShareInfo mWMLShareInfo = new IWMLShareService.WMLShareInfo();
            JSONObject extraParams = null;
            if (wmlCtx.getRouter() != null) {
                ShareInfoModel mShareInfo;
                // Share data registered for the current page path wins. The app-level entry keyed
                // by app id is only the fallback.
                mShareInfo = wmlCtx.getShareInfo(wmlCtx.getRouter().getCurrentPagePath());
                if (mShareInfo == null) {
                    mShareInfo = wmlCtx.getShareInfo(wmlCtx.getAppId());
                }
                if (mShareInfo != null) {
                    mWMLShareInfo.title = mShareInfo.title;
                    mWMLShareInfo.description = mShareInfo.description;
                    mWMLShareInfo.imageUrl = mShareInfo.imageUrl;
                    extraParams = mShareInfo.extraParams;
                }
                // The path is set even when no share data was found, so the shared URL still
                // points at the current page.
                mWMLShareInfo.path = wmlCtx.getRouter().getCurrentPagePath();
            }
            boolean isShareShop = false;
            // The share is flagged as a shop share only on the first tab of a PriArea, PriTool or
            // PubArea frame. The about page also sets the flag, through the OR below.
            if (frame.isFirstTab() && (frame.getFrameType() == FrameType.Type.PriArea || frame.getFrameType() == FrameType.Type.PriTool || frame.getFrameType() == FrameType.Type.PubArea)) {
                isShareShop = true;
            }
            boolean isAboutPage = isAbout(frame.getPageName(), wmlCtx);

            AppInfoModel.InfoModel appInfo = wmlCtx.getAppInfo().appInfo;
            mWMLShareInfo.localBizParam.put("isShareShop", isShareShop || isAboutPage);
            mWMLShareInfo.frameType = appInfo.frameTempType;
            mWMLShareInfo.appDesc = appInfo.appDesc;
            mWMLShareInfo.appKey = appInfo.appKey;
            mWMLShareInfo.appLogo = appInfo.appLogo;
            mWMLShareInfo.appName = appInfo.appName;
            mWMLShareInfo.appVersion = appInfo.version;
            mWMLShareInfo.appId = appInfo.appId;
            // extraParams stays null when there is no router or no share data. A null URL result
            // becomes an empty string.
            Uri shardUrl = ShareUtils.getSharedUrl(wmlCtx.getAppCode(), mWMLShareInfo.path, extraParams);
            mWMLShareInfo.url = shardUrl == null ? "" : shardUrl.toString();
            // Without a registered share service the prepared info is dropped and no share UI
            // appears.
            final IWMLShareService shareService = AliWML.getInstance().getService(IWMLShareService.class);
            if (shareService != null) {
                shareService.share(context, mWMLShareInfo, null);
            }
        }

    }

}
