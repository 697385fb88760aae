/*
 * Loads a MediaStore mini thumbnail for each video in the given list on a background thread, in
 * list order. Each one is published as progress: the list index as a string, then the bitmap. The
 * task's result is always null.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.logging.Log;

import java.util.List;

public class LocalVideoThumbnailTask extends AsyncTask<Void, Object, String> {

    static {
        String[] proj = { Thumbnails.DATA, Thumbnails.VIDEO_ID };
    }
    private Context context;
    private List<VideoInfo> videos;

    public LocalVideoThumbnailTask(Context context,List<VideoInfo> videos) {
        this.context = context;
        this.videos=videos;
    }
    ContentResolver resolver;
    private Bitmap loadThumbnail(ContentResolver resolver, long videoId) {
        try {
            return queryThumbnail(resolver, videoId);
        } catch (Throwable e) {
            Log.error("LocalVideoThumbnailTask", "", e);
            return null;
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        resolver = context.getContentResolver();
        int i = 0;
        // Cancellation is checked before each item, so a cancelled task stops between thumbnails,
        // not during one.
        while (i < videos.size()) {
            if (isCancelled()) {
                break;
            }
            VideoInfo info = videos.get(i);

            // Looks up by MediaStore id, so each VideoInfo needs videoId set; a failed lookup
            // gives a null bitmap that is still published.
            Bitmap bitmap = loadThumbnail(resolver, info.videoId);

            // progress carries the item index and its thumbnail
            publishProgress(String.valueOf(i), bitmap);
            i++;
        }

        return null;
    }

    private Bitmap queryThumbnail(ContentResolver resolver, long videoId) throws Throwable {

        return Thumbnails.getThumbnail(resolver, videoId, Thumbnails.MINI_KIND, null);

    }

}
