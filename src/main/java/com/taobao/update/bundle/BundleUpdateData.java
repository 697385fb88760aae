package com.taobao.update.bundle;

import android.text.TextUtils;

import com.taobao.atlas.update.model.UpdateInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 动态部署(bundle 增量包)的更新数据
 */
public class BundleUpdateData implements Serializable {
    public String version;
    public String packageUrl;
    public String httpsUrl;
    public String md5;
    public long size;
    public boolean rollback;
    public boolean urgent;
    public String urgentInfo;
    /** 4: download on wifi only. */
    public int updateStrategy;
    public List<UpdateInfo.Item> updateBundles;

    /**
     * The https address when the data gives one, else the plain one.
     */
    public String getDownloadUrl() {
        return TextUtils.isEmpty(httpsUrl) ? packageUrl : httpsUrl;
    }

    public String getUpdateVersion() {
        return version;
    }
}
