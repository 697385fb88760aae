// Stand-in for the short-video SDK's frame loader: writes the video frame at the given time (ms) to the file as a PNG, read through the platform's MediaMetadataRetriever.
package com.alibaba.shortvideo.video.frame;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ApngFrameLoader {

    public static void a(String videoPath, File outputFile, int timestampMsec) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(timestampMsec * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            retriever.release();
        }
        if (null == frame) {
            throw new FileNotFoundException("no frame at " + timestampMsec + " ms in " + videoPath);
        }
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            frame.recycle();
        }
    }
}
