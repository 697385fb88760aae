// Stand-in for the share SDK's business entry: hands the content to the share panel (TBShareManager) and tells the listener the chosen channel and the end.
package com.ut.share.business;

import android.app.Activity;
import android.content.Context;

import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.tao.TBShareManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享的入口: 把分享内容交给分享面板 (TBShareManager), 选中渠道和分享结束时告诉调用方的 listener
 */
public class ShareBusiness {

    private static final ShareBusiness INSTANCE = new ShareBusiness();
    private static final String PREFS = "share_business";

    private ShareBusinessListener listener;
    private ShareContent content;

    public static ShareBusiness getInstance() {
        return INSTANCE;
    }

    public static void share(Activity activity, ShareContent content, ShareBusinessListener listener) {
        share(activity, null, content, listener);
    }

    public static void share(Activity activity, ArrayList<String> targets, ShareContent content) {
        share(activity, targets, content, null);
    }

    /**
     * @param targets 面板上的渠道, 为 null 时是全部渠道
     */
    public static void share(Activity activity, ArrayList<String> targets, ShareContent content,
                             ShareBusinessListener listener) {
        INSTANCE.listener = listener;
        INSTANCE.content = content;
        if (activity != null) {
            ClipUrlWatcherControl.getInstance().a(new WeakReference<Activity>(activity));
        }
        new TBShareManager().doShare(targets, toTBShareContent(content));
    }

    static TBShareContent toTBShareContent(ShareContent content) {
        if (content == null) {
            return null;
        }
        TBShareContent tb = new TBShareContent();
        tb.businessId = content.businessId;
        tb.title = content.title;
        tb.description = content.description;
        tb.url = content.url;
        tb.imageUrl = content.imageUrl;
        tb.shareScene = content.shareScene;
        tb.templateId = content.templateId;
        if (content.templateParams != null) {
            tb.templateParams = new HashMap<String, Object>(content.templateParams);
        }
        tb.activityParams = content.activityParams;
        tb.extraParams = content.extraParams;
        if (content.extendParams != null) {
            tb.extendParams = new HashMap<String, String>(content.extendParams);
        }
        tb.popType = content.popType == null ? TBShareContent.TaoPasswordPopType.NONE
                : TBShareContent.TaoPasswordPopType.findType(content.popType.name());
        tb.popUrl = content.popUrl;
        return tb;
    }

    /**
     * 面板上选中了一个渠道
     */
    public void onShare(ShareTargetType target) {
        ShareBusinessListener l = listener;
        if (l != null) {
            l.onShare(content, target);
        }
    }

    public void onShareFinished(Map<String, String> result) {
        ShareBusinessListener l = listener;
        if (l != null) {
            l.onFinished(result);
        }
    }

    /**
     * 记下最近复制出去的淘口令
     */
    public void updateLatestTaopassword(Context context, String text) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("latestTaopassword", text).apply();
    }
}
