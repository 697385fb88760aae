// Stand-in for the Ariver kernel's file helpers: joins a folder and a name into one path.
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;

public class FileUtils {

    public static String combinePath(String dir, String name) {
        if (dir == null) {
            return name;
        }
        if (name == null) {
            return dir;
        }
        String base = dir.endsWith(File.separator) ? dir.substring(0, dir.length() - 1) : dir;
        return name.startsWith(File.separator) ? base + name : base + File.separator + name;
    }
}
