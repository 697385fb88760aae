/*
 * Turns each ThumbnailRequest into a Single that waits for the source path, grabs one frame with
 * MediaMetadataRetriever on the io scheduler and scales it; setSource must be called before
 * requestThumbnail, since the source is used at once.
 */
package com.taobao.taopai.business.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.taobao.tixel.api.android.ThumbnailRequest;
import com.taobao.tixel.api.android.Thumbnailer;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Thumbnails of one video, whose path arrives through the source. A request with only a height
 * (or only a width) keeps the frame's aspect ratio; with neither the frame keeps its size.
 */
public class VideoThumbnailer implements Thumbnailer {

    private Single<String> source;

    public void setSource(Single<String> source) {
        this.source = source;
    }

    @Override
    public Single<Bitmap> requestThumbnail(final ThumbnailRequest request) {
        return source.map(path -> {
            // A path in the request takes precedence over the source's path.
            String sourcePath = null != request.sourcePath ? request.sourcePath : path;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(sourcePath);
                // OPTION_CLOSEST_SYNC returns the sync frame nearest timeUs, so the frame can come
                // from a slightly different time; a null frame becomes an error of the Single.
                Bitmap frame = retriever.getFrameAtTime(request.timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (null == frame) {
                    throw new IllegalStateException("no frame at " + request.timeUs + " in " + sourcePath);
                }
                return scale(frame, request.width, request.height);
            } finally {
                // Released in finally so the retriever is freed on errors as well.
                retriever.release();
            }
        }).subscribeOn(Schedulers.io());
    }

    static Bitmap scale(Bitmap frame, int width, int height) {
        if (width <= 0 && height <= 0) {
            return frame;
        }
        // Example: a 1920x1080 frame with height 90 and width 0 gets width 1920*90/1080 = 160;
        // Math.max keeps at least 1 px. When both sizes are given the frame is stretched to them.
        if (width <= 0) {
            width = Math.max(1, Math.round(frame.getWidth() * (float) height / frame.getHeight()));
        } else if (height <= 0) {
            height = Math.max(1, Math.round(frame.getHeight() * (float) width / frame.getWidth()));
        }
        return Bitmap.createScaledBitmap(frame, width, height, true);
    }
}
