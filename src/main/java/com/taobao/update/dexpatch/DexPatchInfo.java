package com.taobao.update.dexpatch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.update.framework.UpdateRuntime;

import java.io.File;

/**
 * 一个 dexpatch: 适用的主版本, 补丁包地址及校验, 改动的 bundle, 以及下载结果
 */
public class DexPatchInfo {
    /** The main version the patch is for. */
    public String version;
    public String url;
    public String md5;
    public long size;
    public boolean urgent;
    public String urgentInfo;
    public UpdateInfo updateInfo;

    public String dexPathFilePath;
    public boolean downloadSuccess;
    public String errorInfo;
    public int errorCode;

    public String getUrl() {
        return url;
    }

    /**
     * From one patch of the update data (version, url, md5, size, urgent, urgentInfo and its
     * updateBundles); null when it names no version or url. It is downloaded to files/dexpatch.
     */
    public static DexPatchInfo create(JSONObject patch) {
        DexPatchInfo info = new DexPatchInfo();
        info.version = patch.getString("version");
        info.url = patch.getString("url");
        if (TextUtils.isEmpty(info.version) || TextUtils.isEmpty(info.url)) {
            return null;
        }
        info.md5 = patch.getString("md5");
        info.size = patch.getLongValue("size");
        info.urgent = patch.getBooleanValue("urgent");
        info.urgentInfo = patch.getString("urgentInfo");
        info.updateInfo = new UpdateInfo();
        info.updateInfo.baseVersion = info.version;
        info.updateInfo.updateBundles = patch.getJSONArray("updateBundles") == null ? null
                : patch.getJSONArray("updateBundles").toJavaList(UpdateInfo.Item.class);
        info.updateInfo.workDir = new File(UpdateRuntime.getContext().getFilesDir(), "dexpatch");
        return info;
    }
}
