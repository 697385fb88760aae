/*
 * Holds the mutable state one bundle update passes between its steps; updateBundles starts as an
 * empty map, and the other fields stay null or false until a step sets them.
 */
package com.taobao.update.bundle;

import com.taobao.atlas.update.model.UpdateInfo;
import com.taobao.update.framework.TaskContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 一次动态部署的过程数据: 磁盘检查给出下载目录, 下载给出增量包, 合并给出要安装的 bundle
 */
public class BundleUpdateContext extends TaskContext {
    public boolean dev;
    public BundleUpdateData bundleUpdateData;
    public String downloadDir;
    public String downloadPath;
    public Map<String, File> updateBundles = new HashMap<>();
    public UpdateInfo updateInfo;
}
