/*
 * Subclasses give the page id and spm value; defaultTracker, pageId and spmCnt come from Tracker.
 * Resume marks the page as appeared, then sets its properties: spm-cnt, biz scene and type from
 * the params, and whatever addPageProperties adds. Pause marks the page gone. The onPage and
 * pageAppear/pageDisappear pairs only call these two. Control hits are built by buttonBuilder and
 * sent through sendHit, with biz type and scene when params are given.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a screen's appearance and disappearance as its page, with the entry's biz scene and
 * the query parameters of its entry url.
 */
public abstract class ActivityTracker extends Tracker {

    public ActivityTracker(String pageId, String spmCnt) {
        super(pageId, spmCnt);
    }

    public void onActivityResume(Activity activity, TaopaiParams params) {
        defaultTracker.pageAppear(activity, pageId);
        Map<String, String> properties = new HashMap<>();
        properties.put("spm-cnt", spmCnt);
        // Null params leave only spm-cnt; a null bizScene or bizType is still put, as a null
        // value.
        if (params != null) {
            properties.put("biz_scene", params.bizScene);
            properties.put("biz_type", params.bizType);
        }
        // Runs after the defaults are put, so a subclass may overwrite spm-cnt or the biz keys.
        addPageProperties(properties);
        defaultTracker.updatePageProperties(activity, properties);
    }

    /**
     * Lets a page add its own properties to those set when it appears.
     */
    protected void addPageProperties(Map<String, String> map) {
    }

    public void onActivityPause(Activity activity) {
        defaultTracker.pageDisAppear(activity);
    }

    public void onPageResume(Activity activity, TaopaiParams params) {
        onActivityResume(activity, params);
    }

    public void onPagePause(Activity activity) {
        onActivityPause(activity);
    }

    public void pageAppear(Activity activity, TaopaiParams params) {
        onActivityResume(activity, params);
    }

    public void pageDisappear(Activity activity) {
        onActivityPause(activity);
    }

    protected void sendHit(UTHitBuilders.UTHitBuilder builder) {
        defaultTracker.send(builder.build());
    }

    protected void trackControl(String key) {
        sendHit(buttonBuilder(key));
    }

    protected void trackControlWithParams(String key, TaopaiParams params) {
        UTHitBuilders.UTHitBuilder builder = buttonBuilder(key);
        // Without params the hit goes out with no biz properties.
        if (params != null) {
            builder.setProperty("biz_type", params.bizType);
            builder.setProperty("biz_scene", params.bizScene);
        }
        sendHit(builder);
    }
}
