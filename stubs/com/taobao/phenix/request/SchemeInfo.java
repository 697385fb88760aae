// Stand-in for the Phenix image loader's local urls: drawables (res://ID) and files (file://path).
package com.taobao.phenix.request;

/**
 * The urls of local images: app drawables (res://ID) and files (file:///path).
 */
public class SchemeInfo {
    public static final String RES = "res://";
    public static final String FILE = "file://";

    /** the url of a drawable resource */
    public static String a(int resId) {
        return RES + resId;
    }

    /** the url of a local file path (urls stay as they are) */
    public static String i(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return FILE + path;
    }
}
