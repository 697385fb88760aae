package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.module.upload.UploadManagerActivity;

public final class BuildConfig {

    public static final String defaultString = null;

    // Theme
    public static final int themeResId = R.style.Theme_Taopai_Taobao;

    // Activities
    public static final Class<? extends Activity> defaultActivity = null;
    public static final Class<? extends Activity> shareActivity = ShareMainNewActivity.class;
    public static final Class<? extends Activity> uploadManagerActivity = UploadManagerActivity.class;

}
