/*
 * Static helpers that read text from assets and files, measure video length and scale sizes to the
 * screen. A context stored through setContext backs getScreenMinSize and getVideoDuration. The
 * screen's shorter side is cached after the first successful measure and feeds scaleByScreenWidth.
 * The reading and measuring helpers print any exception and return an empty string or 0 instead of
 * throwing.
 */
package com.taobao.ugcvision;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 工具类
 */
public final class Utils {
    /**
     * Null until setContext runs, and read and written under the class lock.
     */
    private static Context context;
    /**
     * 0 means not yet measured; it stays 0 after a failed measure, so the next call tries again.
     */
    private static int screenMinSize = 0;

    /**
     * asset文件读取到String
     *
     * @param context  Context
     * @param fileName 文件名(不含路径)
     * @return 文件文本
     */
    public static String readAssetText(Context context, String fileName) {
        // Lines are joined with no separator, so an asset holding a, newline, b reads as "ab".
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)))) {
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the asset cannot be opened or read.
        return "";
    }

    public static synchronized Context getContext() {
        return context;
    }

    /**
     * 屏幕短边长度，首次计算后缓存
     *
     * @return 短边长度
     */
    public static int getScreenMinSize() {
        if (screenMinSize != 0) {
            return screenMinSize;
        }

        try {
            // With no context set, getContext returns null and this throws; the exception is
            // caught and 0 is returned.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            // Taking the shorter side makes portrait 1080x2340 and landscape 2340x1080 both give
            // 1080.
            screenMinSize = Math.min(outSize.x, outSize.y);
            return screenMinSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 读取文本
     *
     * @param path 文本文件路径
     * @return 文件文本
     */
    public static String readFileText(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(new File(path)));

            String line;
            // Lines are joined with no separator; after a read error, the text gathered so far is
            // returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // When the file is not found, reader is still null; the exception that close then
                // raises is caught here.
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    public static synchronized void setContext(Context context) {
        Utils.context = context;
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 获取视频时长
     *
     * @param path 路径
     * @return 时长(毫秒)
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(getContext(), Uri.fromFile(new File(path)));
            // The duration metadata is a millisecond string; a missing value makes parseLong
            // throw, and 0 is returned.
            return Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the successful return too, so the retriever is released on every path.
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 缩放
     *
     * @param num 原数字
     * @return 屏幕和设计稿尺寸比例缩放后的数字
     */
    public static int scaleByScreenWidth(int num) {
        // Without a measurable screen, the number is returned unscaled.
        if (getScreenMinSize() == 0) {
            return num;
        }
        // Scales against a 750-unit design width and truncates: on a 1080-pixel short side, 100
        // gives (int)(100 × 1.44) = 144.
        return (int) (num * ((float) getScreenMinSize() / 750.0f));
    }
}
