/*
 * Reads a whole asset as UTF-8 text.
 */
package com.taobao.taopai.business.util;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    @NonNull
    public static String readAsset(AssetManager assetManager, String path) throws IOException {
        // The stream is closed in finally because IOUtil.readString leaves closing to its caller.
        InputStream in = assetManager.open(path);
        try {
            return IOUtil.readString(in);
        } finally {
            in.close();
        }
    }
}
