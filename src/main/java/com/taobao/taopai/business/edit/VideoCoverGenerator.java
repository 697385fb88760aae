/*
 * Produces a cover image file from a video frame at a given time, returned as a lazy RxJava
 * Single. The isJpeg flag picks which task the Single runs. The static helpers either write a JPEG
 * of the extracted frame or hand the work to ApngFrameLoader, and each returns the same File it
 * was given.
 */
package com.taobao.taopai.business.edit;

import android.graphics.Bitmap;

import com.alibaba.shortvideo.video.frame.ApngFrameLoader;
import com.taobao.tixel.android.media.MediaMetadataSupport;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;

public class VideoCoverGenerator {

    /**
     * 创建封面帧
     * @param videoPath 视频路径
     * @param coverFile 输出的文件
     * @param timestampMsec 帧时间
     * @param isJpeg 是否保存为jpeg
     * @return 封面文件
     */
    public static Single<File> createCover(String videoPath, File coverFile, int timestampMsec, boolean isJpeg) {
        Single<File> result;
        if (isJpeg) {
            // Single.fromCallable defers the work until subscription and reports any thrown
            // exception as an error.
            result = Single.fromCallable(new CoverFrameTask(videoPath, coverFile, timestampMsec));
        } else {
            result = Single.fromCallable(new CoverThumbTask(videoPath, coverFile, timestampMsec));
        }
        return result;
    }

    static File createJpegCover(String videoPath, File coverFile, int timestampMsec) throws Exception {
        saveJpegCover(videoPath, coverFile, timestampMsec);
        return coverFile;
    }

    public static File saveJpegCover(
        String videoPath,
        File coverFile,
        int timestampMsec)
        throws Exception
    {
        Bitmap bitmap = MediaMetadataSupport.getFrameAtTime(videoPath, timestampMsec, -1);

        // Overwrites coverFile. The stream is closed in finally even if compression throws.
        FileOutputStream stream = new FileOutputStream(coverFile);
        try {
            // 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        finally {
            stream.close();
        }
        return coverFile;
    }

    static File createThumbCover(String videoPath, File coverFile, int timestampMsec) throws Exception {
        ApngFrameLoader.a(videoPath, coverFile, timestampMsec);
        return coverFile;
    }

}
