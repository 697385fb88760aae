/*
 * File helpers for deployment tests: one writes a string as UTF-8, the other removes a directory
 * through the flow controller.
 */
package com.taobao.update.test;

import com.taobao.update.bundle.BundleUpdateFlowController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 动态部署测试的文件工具
 */
public class FileUtils {

    public static void writeFile(String content, File file) throws IOException {
        // Any existing content is replaced; the stream is closed even if the write fails.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void deleteDir(File dir) {
        BundleUpdateFlowController.deleteDirWihtFile(dir);
    }
}
