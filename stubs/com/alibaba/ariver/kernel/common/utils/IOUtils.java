// Stand-in for the Ariver kernel's stream helpers: reads an asset of the app as UTF-8 text.
package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    /** The asset's text; null when it cannot be read. */
    public static String readAsset(Resources resources, String assetName) {
        try (InputStream in = resources.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            RVLogger.e("IOUtils", "readAsset " + assetName, e);
            return null;
        }
    }
}
