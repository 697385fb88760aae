// Stand-in for the Atlas patch cleaner: a(folder) deletes what a download and merge left in the folder.
package com.taobao.atlas.update.util;

import android.taobao.atlas.framework.Framework;

import java.io.File;

public class PatchCleaner {

    public void a(String folder) {
        if (folder != null) {
            Framework.deleteDirectory(new File(folder));
        }
    }
}
