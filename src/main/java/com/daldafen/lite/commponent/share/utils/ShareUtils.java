/*
 * Saves a local image into the MediaStore images collection. It then looks up the file path
 * MediaStore reports for it with getFilePathFromUri and broadcasts a media-scan request for that
 * file.
 */
package com.daldafen.lite.commponent.share.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class ShareUtils {
    public static boolean saveImage(Context context, String imgPath)  {
        String uriStr = null;
        try {
            String newImgPath = imgPath;
            if (imgPath.startsWith("file://")) {
                newImgPath = imgPath.substring(7);
            }
            uriStr = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    newImgPath, "淘小铺分享图片" + System.currentTimeMillis() +".jpg",
                    "淘小铺分享");
            if (!TextUtils.isEmpty(uriStr)) {
                // 更新文件列表
                scanMediaFile(new File(getFilePathFromUri(Uri.parse(uriStr), context)), context);
            }
        } catch (FileNotFoundException e) {
            LogUtil.logErrorWithThrowable("Share", e.getMessage(), e);
        } catch (Throwable e) {
            LogUtil.logErrorWithThrowable("Share", e.getMessage(), e);
        }
        // The result depends only on insertImage. Once uriStr is set, an exception in the path
        // lookup or scan is logged but true is still returned; a null imgPath throws before that
        // and gives false.
        return !TextUtils.isEmpty(uriStr);
    }
    /**
     * 扫描文件更新列表
     */
    private static void scanMediaFile(File file, Context context) {
        Intent scanIntent = new Intent();
        scanIntent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }
    /**
     * 从uri获取文件路径
     */
    private static String getFilePathFromUri(Uri uri, Context context) {
        String[] proj = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query(uri, proj, null, null,
                null);
        // Reads the DATA column of the first row, which holds the stored file path of the inserted
        // image.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
}
