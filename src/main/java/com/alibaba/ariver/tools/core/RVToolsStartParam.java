/*
 * Holds the settings a tools session is started with: role, start mode, app model, app name, start
 * bundle and current app id. The settings are collected on the nested Builder, and build() passes
 * the builder to the constructor, which copies its fields once and derives the app name from the
 * app model. The class has no setters, so a built instance keeps the values it had at build time.
 */
package com.alibaba.ariver.tools.core;

import android.support.annotation.Keep;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.permission.Role;

@Keep
public class RVToolsStartParam {
    private AppModel mAppModel;
    /**
     * Stays empty unless the app model and its info model are both non-null; otherwise it takes
     * whatever name the info model returns.
     */
    private String mAppName = "";
    private String mCurrentAppId;
    private Role mRole;
    private RVToolsStartMode mStartMode;
    private StartClientBundle mTinyAppStartClientBundle;

    /**
     * Fields are copied at construction, so changing the builder afterwards does not affect this
     * instance.
     */
    public RVToolsStartParam(Builder builder) {
        this.mRole = builder.mRole;
        this.mTinyAppStartClientBundle = builder.mTinyAppStartClientBundle;
        this.mStartMode = builder.mStartMode;
        this.mCurrentAppId = builder.mCurrentAppId;
        this.mAppModel = builder.mAppModel;
        // Either a null app model or a null info model skips the name lookup and leaves the empty
        // default.
        if (this.mAppModel != null) {
            AppInfoModel info = this.mAppModel.getAppInfoModel();
            if (info != null) {
                this.mAppName = info.getName();
            }
        }
    }

    public AppModel getAppModel() {
        return this.mAppModel;
    }

    public String getAppName() {
        return this.mAppName;
    }

    public String getCurrentAppId() {
        return this.mCurrentAppId;
    }

    public Role getRole() {
        return this.mRole;
    }

    public RVToolsStartMode getStartMode() {
        return this.mStartMode;
    }

    public StartClientBundle getTinyAppStartClientBundle() {
        return this.mTinyAppStartClientBundle;
    }

    @Keep
    public static class Builder {
        private AppModel mAppModel;
        private String mCurrentAppId;
        private Role mRole;
        private RVToolsStartMode mStartMode;
        private StartClientBundle mTinyAppStartClientBundle;

        /**
         * Every builder starts with THIRD_PART_USER, so a param built without calling role() still
         * has a non-null role.
         */
        public Builder() {
            this.mRole = Role.THIRD_PART_USER;
        }

        public Builder appModel(AppModel appModel) {
            this.mAppModel = appModel;
            return this;
        }

        public RVToolsStartParam build() {
            return new RVToolsStartParam(this);
        }

        public Builder role(Role role) {
            this.mRole = role;
            return this;
        }

        /**
         * Also sets the current app id from the bundle's appId, and this is the only way that id
         * gets set. A null bundle throws NullPointerException at the field access.
         */
        public Builder startClientBundle(StartClientBundle tinyAppStartClientBundle) {
            this.mTinyAppStartClientBundle = tinyAppStartClientBundle;
            this.mCurrentAppId = tinyAppStartClientBundle.appId;
            return this;
        }

        public Builder startMode(RVToolsStartMode startMode) {
            this.mStartMode = startMode;
            return this;
        }
    }
}
