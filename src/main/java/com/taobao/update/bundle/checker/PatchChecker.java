/*
 * Contract for a patch-file check that reports pass or fail and may record errors on the context.
 */
package com.taobao.update.bundle.checker;

import com.taobao.update.bundle.BundleUpdateContext;

import java.io.File;

/**
 * 增量包检查接口
 */
public interface PatchChecker {
    boolean checkFile(File file , BundleUpdateContext context);
}
