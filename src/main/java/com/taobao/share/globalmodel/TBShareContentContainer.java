/*
 * Process-wide singleton that holds the share in progress. prepareContent sets the content and the
 * starting page together, and later readers get them back from here. The page is held only through
 * a WeakReference, so a closed Activity can still be collected.
 */
package com.taobao.share.globalmodel;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 当前正在分享的内容和发起分享的页面
 */
public class TBShareContentContainer {

    private static final TBShareContentContainer INSTANCE = new TBShareContentContainer();

    private WeakReference<Activity> activityRef;
    private TBShareContent content;
    private boolean isShowing;
    private TBSharePromotionData sharePromotionData;

    public static TBShareContentContainer getInstance() {
        return INSTANCE;
    }

    public void prepareContent(WeakReference<Activity> activity, TBShareContent content) {
        // Both fields are replaced on each call, so a new share overwrites the previous one. A
        // null reference makes getParent return null.
        this.activityRef = activity;
        this.content = content;
    }

    public TBShareContent getContent() {
        return content;
    }

    /**
     * 当前分享的推广信息, 没有时为 null
     */
    public TBSharePromotionData getSharePromotionData() {
        return sharePromotionData;
    }

    /**
     * The content view of the page that started the share, or null once that page is gone.
     */
    public View getParent() {
        Activity activity = activityRef == null ? null : activityRef.get();
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }
}
