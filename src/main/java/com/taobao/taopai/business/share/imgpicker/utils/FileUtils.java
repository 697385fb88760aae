package com.taobao.taopai.business.share.imgpicker.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Makes the directory and its parents; fails when it cannot exist as a directory.
     */
    public static void ensureDirectory(File dir) throws IOException {
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create directory " + dir);
        }
    }
}
