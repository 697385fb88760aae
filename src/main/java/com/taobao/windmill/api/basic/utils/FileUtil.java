/*
 * Builds timestamped media file names and returns the external-storage media directory, creating
 * that directory when it is missing.
 */
package com.taobao.windmill.api.basic.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {
  public final static String ALI_TAOBAO_MEDIA_FILE_NAME = "/Taobao/";

  public static String AUDIO_FILE_SUFFIX = ".aac";

  public static String MP4_FILE_SUFFIX = ".mp4";

  public static String getRandomFileName(String suffix) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    Date date = new Date();
    // The format is TB_, then yyyyMMdd_HHmmss, then the suffix. Because names have one-second
    // resolution, two calls within the same second with the same suffix return the same name.
    return "TB_" + simpleDateFormat.format(date) + suffix;
  }

  public static String getSDPath(Context context) {
    // 判断sd卡是否存在
    boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
        .getExternalStorageState());
    // When storage is not mounted, the user sees a toast and the caller gets null, so callers must
    // check the result.
    if (!sdCardExist) {//如果不存在,Toast出来
      String notExistSDCard = "请查看您的SD卡是否存在！";
      Toast.makeText(context, notExistSDCard, Toast.LENGTH_SHORT).show();
      return null;
    }

    File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
    File file = new File(sdDir.toString() + ALI_TAOBAO_MEDIA_FILE_NAME);

    if (!file.exists()){
      file.mkdir();
    }
    // The returned path ends with a slash, so a name from getRandomFileName can be appended
    // directly.
    return sdDir.toString() + ALI_TAOBAO_MEDIA_FILE_NAME;
  }

}
