/*
 * Maps each return-page description to the activity class that plays that role. parse turns a
 * description string into its constant and falls back to a supplied default.
 */
package com.taobao.taopai.business.common;

import android.app.Activity;

import com.taobao.taopai.business.BuildConfig;
import com.taobao.taopai.business.DraftListActivity;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;

/**
 * 返回页面类型描述
 */

public enum ReturnType {
    CLIP("clip", ClipLocalVideoActivity.class),
    /**
     * EDIT and PUBLISH share the same activity class, so a class lookup alone cannot tell them
     * apart.
     */
    EDIT("edit", TPMergeVideoActivity.class),
    EDIT_NO_MERGE("edit_no_merge", TPEditVideoActivity.class),
    PUBLISH("publish", TPMergeVideoActivity.class),
    /**
     * The upload manager's activity class comes from build configuration rather than a direct
     * reference.
     */
    UPLOAD_MANAGER("uploadManager", BuildConfig.uploadManagerActivity),
    DRAFT("draft", DraftListActivity.class);

    public final String desc;
    public final Class<? extends Activity> activityClass;

    ReturnType(String desc, Class<? extends Activity> activityClass) {
        this.desc = desc;
        this.activityClass = activityClass;
    }

    /**
     * Matching is exact and case-sensitive. For example, parse("clip", EDIT) gives CLIP, while
     * parse("Clip", EDIT) and parse(null, EDIT) both give EDIT.
     */
    public static ReturnType parse(String value, ReturnType defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        switch (value) {
            case "uploadManager":
                return ReturnType.UPLOAD_MANAGER;
            case "draft":
                return ReturnType.DRAFT;
            case "clip":
                return ReturnType.CLIP;
            case "edit":
                return ReturnType.EDIT;
            case "publish":
                return ReturnType.PUBLISH;
            case "edit_no_merge":
                return ReturnType.EDIT_NO_MERGE;
        }
        return defaultValue;
    }

}
