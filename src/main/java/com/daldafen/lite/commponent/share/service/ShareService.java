/*
 * Implements the share service. shareGoods and shareActivity reject an empty mini-app URL, build a
 * ShareInfo with ShareInfoFactory and hand it to share. share requests the storage write
 * permission; one Runnable calls doShare with a nested object from extraParams, and the other
 * shows a toast. doShare copies the ShareInfo fields and that object's values into a ShareContent,
 * clears the shared image cache and starts ShareBusiness.share. Its onShare callback saves any
 * cached images through ShareUtils.saveImage before notifying the caller's listener.
 */
package com.daldafen.lite.commponent.share.service;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.commponent.share.R;
import com.daldafen.lite.commponent.share.utils.ShareUtils;
import com.daldafen.lite.commponent.share.utils.TxpShareSynImageCache;
import com.daldafen.lite.component.share.IShareService;
import com.daldafen.lite.component.share.ShareInfo;
import com.daldafen.lite.component.share.ShareListener;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.runtimepermission.PermissionUtil;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareBusinessListener;
import com.ut.share.business.ShareContent;
import com.ut.share.business.ShareTargetType;

import java.util.List;
import java.util.Map;

public class ShareService implements IShareService {

        @Override
        public void share(final Activity activity, final ShareInfo shareInfo, final ShareListener listener) {
                // Storage write permission is requested around the share. The listener built in
                // doShare saves images with ShareUtils.saveImage.
                PermissionUtil.PermissionRequestTask task = PermissionUtil.a(activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                task.a("需要允许存储权限才能分享");
                task.b(new Runnable() {
                        @Override
                        public void run() {

                                // Sharing only proceeds when extra params are present
                                JSONObject parmas = shareInfo.extraParams;
                                // When extraParams is null, no share starts and the listener gets
                                // no callback.
                                if (parmas != null) {
                                        doShare(activity, shareInfo.title, shareInfo.description, shareInfo.imageUrl, shareInfo.url,
                                                parmas.getJSONObject(""), listener);
                                }
                        }
                });

                task.a(new Runnable() {
                        @Override
                        public void run() {
                                // The core service is looked up when this Runnable runs. The toast
                                // repeats the text given to the task above.
                                ICoreBaseService coreBaseService = ServiceManager.getService(
                                        ICoreBaseService.class);
                                coreBaseService.showToast(activity, "需要允许存储权限才能分享", Toast.LENGTH_SHORT);
                        }
                });
                task.a();
        }

        /**
         * Fills ShareContent from the plain arguments first, then lets values from info override
         * or extend them, and then starts the share. The listener is optional; a null listener is
         * simply not notified.
         */
        public static void doShare(final Activity activity, String title, String desc, String imageUrl, String url,
                                   JSONObject info, final ShareListener listener) {
                ShareContent shareContent = new ShareContent();
                shareContent.title = title;
                shareContent.description = desc;
                shareContent.imageUrl = imageUrl;
                // Trims surrounding whitespace and keeps null as null. popUrl below follows the
                // same rule.
                shareContent.url = url == null ? url : url.trim();

                if (info != null) {
                        String pluginShareUrl = info.getString("shareUrl");
                        // A non-empty shareUrl replaces the url argument. An empty or missing one
                        // leaves the trimmed argument in place.
                        if (!TextUtils.isEmpty(pluginShareUrl)) {
                                shareContent.url = pluginShareUrl.trim();
                        }
                        shareContent.businessId = info.getString("");
                        shareContent.templateId = info.getString("tempId");
                        JSONObject params = info.getJSONObject("tempParams");
                        if (params != null) {
                                // fastjson converts the nested JSONObject into a Map for the share
                                // content.
                                shareContent.templateParams = JSON.toJavaObject(params, Map.class);
                        }
                        shareContent.contentType = info.getString("contentType");
                        String type = info.getString("popType");
                        // Matches weex in any letter case. Any other value, or a missing popType,
                        // selects NONE.
                        if ("weex".equalsIgnoreCase(type)) {
                                shareContent.popType = ShareContent.TaoPasswordPopType.WEEX;
                        } else {
                                shareContent.popType = ShareContent.TaoPasswordPopType.NONE;
                        }
                        String popUrl = info.getString("popUrl");
                        shareContent.popUrl = popUrl == null ? popUrl : popUrl.trim();
                        JSONObject extendParams = info.getJSONObject("");
                        if (extendParams != null) {
                                shareContent.extendParams = JSON.toJavaObject(extendParams, Map.class);
                        }

                }
                // The singleton cache is cleared before the share starts, and onShare reads the
                // same instance afterwards.
                TxpShareSynImageCache.getInstance().clearImageUrls();
                ShareBusinessListener shareBusinessListener = new ShareBusinessListener() {
                        @Override
                        public void onShare(ShareContent shareContent, ShareTargetType type) {
                                List<String> imageUrls = TxpShareSynImageCache.getInstance().getImageUrls();
                                IAppContextInfoService appContextInfoService = ServiceManager.getService(
                                        IAppContextInfoService.class);
                                Application application = appContextInfoService.getApplication();
                                // Each cached URL is saved using the application context before
                                // the caller's onShare runs. A null or empty list skips saving.
                                if (imageUrls != null && imageUrls.size() > 0) {
                                        for (String url : imageUrls) {
                                                ShareUtils.saveImage(application, url);
                                        }
                                }
                                if (null != listener) {
                                        listener.onShare();
                                }
                        }

                        @Override
                        public void onFinished(Map<String, String> results) {
                                if (null != listener) {
                                        listener.onFinished(results);
                                }
                        }
                };

                ShareBusiness.share(activity, shareContent, shareBusinessListener);
        }


        /**
         * A null or empty miniAppUrl shows a toast and returns without calling the listener,
         * because the factory parses that URL into the share link.
         */
        @Override
        public void shareGoods(Activity activity, JSONObject params, ShareListener shareListener) {
                String miniAppUrl = params.getString("miniAppUrl");
                if (TextUtils.isEmpty(miniAppUrl)) {
                        Toast.makeText(activity, R.string.tip_shop_url_is_empty, Toast.LENGTH_SHORT).show();
                        return;
                }
                share(activity, ShareInfoFactory.buildGoodsShareInfo(params), shareListener);
        }

        @Override
        public void shareActivity(Activity activity, JSONObject params, ShareListener shareListener) {
                // The activity input uses the key miniappUrl with a lower-case a, which matches
                // what buildActivityShareInfo reads.
                String miniAppUrl = params.getString("miniappUrl");
                if (TextUtils.isEmpty(miniAppUrl)) {
                        Toast.makeText(activity, R.string.tip_shop_url_is_empty, Toast.LENGTH_SHORT).show();
                        return;
                }
                share(activity, ShareInfoFactory.buildActivityShareInfo(params), shareListener);
        }
}
