package com.taobao.message.ui.biz.mediapick.view.util;

import android.content.Context;
import android.net.Uri;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;

import java.io.FileInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * From Android Q on the picker's media are content uris: before they are handed on, each picked
 * file is copied into an app file, and the item then points at the copy. A copy already made
 * under the same name is used again.
 */
public class FileCopyForAndroidQ {

    private static final String TAG = "FileCopyForAndroidQ";

    public static void copyImage(ImageItem item, File target, byte[] buff) {
        if (copy(item.getImagePath(), target, buff)) {
            item.setImagePath(target.getAbsolutePath());
        }
    }

    public static void copyVideo(VideoItem item, File target, byte[] buff) {
        if (copy(item.getVideoPath(), target, buff)) {
            item.setVideoPath(target.getAbsolutePath());
        }
    }

    /**
     * The viewer's form: the copy's path, or null when the source could not be copied.
     */
    public static String copyVideo(String source, File target, byte[] buff) {
        return copy(source, target, buff) ? target.getAbsolutePath() : null;
    }

    private static boolean copy(String source, File target, byte[] buff) {
        if (source == null) {
            return false;
        }
        if (target.exists() && target.length() > 0) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            if (source.startsWith("content://")) {
                Context context = Env.getApplication();
                in = context.getContentResolver().openInputStream(Uri.parse(source));
            } else {
                in = new FileInputStream(source);
            }
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(target);
            int read;
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
            return true;
        } catch (Exception e) {
            MessageLog.e(TAG, e);
            target.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
