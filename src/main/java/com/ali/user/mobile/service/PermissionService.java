/*
 * Declares two permission callbacks, one tied to an activity result and one to resume, each
 * receiving the activity, a context and a permission name.
 */
package com.ali.user.mobile.service;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * ================================================
 * 请求权限
 */

public interface PermissionService {
    void onActivityResult(Activity activity, Context activityLifecycleCallbacksAdapter, String permission);
    void onResume(Activity activity, Context context, FragmentManager supportFragmentManager, String permission);
}
