package com.taobao.interact.publish.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads the image at a path for the crop and filter screens, within the config's size; null when
 * it does not decode.
 */
public class ObtainBitmapTask extends AsyncTask<String, Void, Bitmap> {

    protected final Context context;

    public ObtainBitmapTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        return SaveImageByPathTask.decode(context, paths[0]);
    }
}
