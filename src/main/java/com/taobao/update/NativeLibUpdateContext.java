/*
 * Holds one native library update run: the library list, which starts empty, and a download path
 * that is null until set.
 */
package com.taobao.update;

import com.taobao.update.framework.TaskContext;
import com.taobao.update.model.NativeLibInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次 so 库更新: 要下载的库和下载目录
 */
public class NativeLibUpdateContext extends TaskContext {
    public List<NativeLibInfo> libInfos = new ArrayList<>();
    public String downLoadPath;
}
