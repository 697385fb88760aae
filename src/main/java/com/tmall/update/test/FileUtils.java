package com.tmall.update.test;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the dynamic deployment test tools (the update SDK's com.taobao.update.test.FileUtils).
 */
public class FileUtils {

    public static void writeStringToFile(String content, File file) throws IOException {
        com.taobao.update.test.FileUtils.writeFile(content, file);
    }

    public static void deleteDirectory(File dir) {
        com.taobao.update.test.FileUtils.deleteDir(dir);
    }
}
