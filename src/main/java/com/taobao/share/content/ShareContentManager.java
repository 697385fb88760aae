/*
 * Holds the current share's state in one process-wide instance: the content, a showing flag, a
 * weak reference to the opening page, a business code and a promotion. reset clears all of these
 * except the showing flag.
 */
package com.taobao.share.content;

import android.app.Activity;
import android.view.View;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.promotion.SharePromotion;

import java.lang.ref.WeakReference;

/**
 * 当前这次分享的状态: 分享内容, 面板是否在显示, 打开面板的页面, 业务码和推广活动
 */
public class ShareContentManager {

    private static final ShareContentManager INSTANCE = new ShareContentManager();

    private TBShareContent content;
    private boolean showing;
    /**
     * Weak, so holding the page here does not keep a finished Activity alive; getParentView
     * returns null once the Activity is collected.
     */
    private WeakReference<Activity> shareActivityRef;
    private String bizCode;
    private SharePromotion promotion;

    public static ShareContentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        content = null;
        shareActivityRef = null;
        bizCode = null;
        promotion = null;
    }

    public TBShareContent getContent() {
        return content;
    }

    public void setContent(TBShareContent content) {
        this.content = content;
        // Setting null content keeps the previous bizCode, while a non-null content overwrites any
        // bizCode set earlier with its businessId.
        if (content != null) {
            bizCode = content.businessId;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public WeakReference<Activity> getShareActivityRef() {
        return shareActivityRef;
    }

    public void setShareActivityRef(WeakReference<Activity> shareActivityRef) {
        this.shareActivityRef = shareActivityRef;
    }

    /**
     * Returns the same reference as getShareActivityRef.
     */
    public WeakReference<Activity> getActivityReference() {
        return shareActivityRef;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    /**
     * 面板弹出所依附的视图: 打开面板的页面的窗口
     */
    public View getParentView() {
        Activity activity = shareActivityRef == null ? null : shareActivityRef.get();
        // Null when no page reference is set or the Activity has been collected; otherwise the
        // window's decor view.
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    public SharePromotion getPromotion() {
        return promotion;
    }
}
