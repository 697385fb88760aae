/*
 * Reads a whole stream with one read call into a buffer sized by available(), and decodes an asset
 * file with the platform default charset. readAsset returns null when opening or reading the asset
 * throws IOException.
 */
package com.taobao.message.zhouyi.util;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    private static String TAG = "FileUtil";

    public static byte[] read(InputStream inputStream) throws IOException {
        byte[] data = new byte[inputStream.available()];
        inputStream.read(data);
        return data;
    }

    public static String readAsset(String fileName) {
        try {
            byte[] data = read(AppUtil.getApplication().getAssets()
                    .open(fileName));
            return new String(data);
        } catch (IOException e) {
            String errMsg = "Read asset file failed!, fileName="+fileName;
        }
        return null;
    }

}
