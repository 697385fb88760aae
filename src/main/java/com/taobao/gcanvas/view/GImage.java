/*
 * Holds one Bitmap loaded from a URL, an asset or a resource, plus a completion flag. setSource
 * starts an AsyncTask that fetches and decodes the image in the background, then in onPostExecute
 * sets the flag and calls the optional OnLoadCallback; the asset and resource loaders run
 * synchronously and set the bitmap and flag themselves.
 */
package com.taobao.gcanvas.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alibaba.mobile.canvas.log.CLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GImage {

    public interface OnLoadCallback {
        void onSuccess();

        void onError();
    }

    Bitmap mBitmap;
    OnLoadCallback mCallback = null;
    Map<Long, Integer> mTextureIdMap = new HashMap<Long, Integer>();
    boolean mIsComplete = false;

    class Task extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... id) {
            mBitmap = getImageInputStream(id[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Complete only when decoding produced a bitmap; a network or decode failure leaves
            // null and takes the onError path.
            mIsComplete = mBitmap != null;
            if (mCallback != null) {
                if (mBitmap == null) {
                    mCallback.onError();
                } else {
                    mCallback.onSuccess();
                }
            }
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Opens the id as a URL with a 6 second connect timeout and no caching; any exception,
     * including a malformed URL, is printed and yields null, as does data BitmapFactory can't
     * decode.
     */
    Bitmap getImageInputStream(String id) {
        Bitmap imageBitmap = null;
        try {
            URL myFileUrl = new URL(id);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            InputStream is = conn.getInputStream();
            imageBitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageBitmap;
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    public Bitmap loadFromAsset(Context context, String assFile) {
        // Returns null without touching state when there is no context; a missing asset is logged
        // and leaves the previous bitmap and flag as they were.
        if (context == null) {
            return null;
        }
        AssetManager r = context.getAssets();
        Bitmap btp = null;
        try {
            InputStream fis = r.open(assFile);
            btp = BitmapFactory.decodeStream(fis);
            mBitmap = btp;
            mIsComplete = true;
        } catch (IOException e) {
            CLog.w("GCanvas", e);
        }
        return btp;
    }

    public Bitmap loadFromRes(Context context, int id) {
        Bitmap btp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            btp = BitmapFactory.decodeResource(context.getResources(), id);
            mBitmap = btp;
            mIsComplete = true;
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }

        return btp;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * Only a callback set before the task finishes is called; one registered afterwards gets no
     * notification.
     */
    public void setOnLoadCallback(OnLoadCallback callback) {
        mCallback = callback;
    }

    /**
     * Each call starts a new AsyncTask whose result and callback arrive on the main thread;
     * overlapping calls each overwrite mBitmap as they finish.
     */
    public void setSource(String id) {
        Task task = new Task();
        task.execute(id);
    }

}
