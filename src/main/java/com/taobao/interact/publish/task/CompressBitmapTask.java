package com.taobao.interact.publish.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.taobao.interact.publish.bean.ImageSnapshot;

/**
 * Saves one chosen image within the config's size, keeping its place in the selection; an image
 * that does not decode is answered as it is.
 */
public class CompressBitmapTask extends AsyncTask<ImageSnapshot, Void, ImageSnapshot> {

    protected final Context context;

    public CompressBitmapTask(Context context) {
        this.context = context;
    }

    @Override
    protected ImageSnapshot doInBackground(ImageSnapshot... snapshots) {
        ImageSnapshot source = snapshots[0];
        Bitmap bitmap = SaveImageByPathTask.decode(context, source.getPath());
        ImageSnapshot saved = bitmap == null ? null : SaveImageByPathTask.save(context, bitmap);
        if (saved == null) {
            return source;
        }
        saved.setSequence(source.getSequence());
        return saved;
    }
}
