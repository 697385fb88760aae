/*
 * Decodes an image file off the main thread and gives the Bitmap to a listener on the main thread.
 * doInBackground decodes the path, then onPostExecute delivers the result only if the listener is
 * still reachable.
 */
package com.taobao.windmill.api.basic.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class BitmapDecodeTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Weak reference, so a pending decode does not keep the listener alive; once it is collected,
     * the result is dropped.
     */
    private WeakReference<OnDecodedListener> listenerRef;

    public BitmapDecodeTask(OnDecodedListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888 ;
        // Only the first path is used; decodeFile returns null for a missing or undecodable file,
        // and that null reaches the listener.
        return BitmapFactory.decodeFile(params[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (listenerRef == null) {
            return;
        }
        OnDecodedListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        try {
            listener.onDecoded(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDecodedListener {
        void onDecoded(Bitmap result);
    }
}
