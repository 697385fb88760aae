/*
 * Gives the activity callbacks a default that intercepts nothing: every hook returns false, so a
 * subclass overrides only the hooks it needs.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.activity.BaseAlBioActivity;

/**
 * Activity 回调的默认实现，均不拦截
 */
public abstract class BaseActivityInterceptor implements ActivityCallback {

    /**
     * 拦截 onCreate 执行
     *
     */
    @Override
    public boolean onCreateActivity(BaseAlBioActivity baseAlBioActivity) {
        return false;
    }

    /**
     * 拦截 onResume 执行
     *
     */
    @Override
    public boolean onResumeActivity(BaseAlBioActivity baseAlBioActivity) {
        return false;
    }

    /**
     * CameraPermissionComponent overrides this and returns true once it has started a permission
     * request.
     */
    @Override
    public boolean ensurePermission(BaseAlBioActivity baseAlBioActivity) {
        return false;
    }
}
