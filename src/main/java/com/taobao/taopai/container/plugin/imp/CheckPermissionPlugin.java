/*
 * Checks permissions for the requested capture type and switches the recorder model to that type.
 */
package com.taobao.taopai.container.plugin.imp;

import android.app.Activity;

import com.taobao.taopai.business.util.PermissionUtil;

public class CheckPermissionPlugin extends AbstractRecordPlugin {
    private void checkPermission(String type) {
        // Only the exact string record_mode_video selects video. Any other value goes to the photo
        // branch, with storage and camera checks.
        if (type.equals("record_mode_video")) {
            PermissionUtil.checkRecordPermissions((Activity) contextRef.get());
            recorderModel.setCaptureMode("record_mode_video");
        } else {
            PermissionUtil.checkStorageAndCameraPermissions((Activity) contextRef.get());
            recorderModel.setCaptureMode("record_mode_pic");
        }
    }

    @Override
    public void excute(Object obj, PluginCallback callback) {
        String type = (String) obj;
        checkPermission(type);
    }

    @Override
    public String getName() {
        return "plugin_checkpermision";
    }
}
