package com.alibaba.mobileim.wxlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The ROM's build properties, read from /system/build.prop (IOException when it cannot be read),
 * and the package of the home launcher, for telling the ROM family (RomUtil).
 */
public class RomBuildProperties {

    private static final File BUILD_PROP = new File("/system/build.prop");

    private final Properties properties = new Properties();

    private RomBuildProperties() throws IOException {
        try (InputStream in = new FileInputStream(BUILD_PROP)) {
            properties.load(in);
        }
    }

    public static RomBuildProperties getInstance() throws IOException {
        return new RomBuildProperties();
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /** Drops the properties read. */
    public void close() {
        properties.clear();
    }

    /** The package of the activity that answers HOME; null when none or no app context. */
    public static String getRomLauncher() {
        Context context = SysUtil.getApplication();
        if (context == null) {
            return null;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
