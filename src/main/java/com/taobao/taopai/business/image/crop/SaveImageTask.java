/*
 * Saves one bitmap off the main thread and returns the stored file's path. doInBackground scales
 * the bitmap down to fit the maximum size from BitmapSizeUtil, unless the config enables
 * originals, then stores it through DiskLruCacheHelper. Callers override onPostExecute to receive
 * the path. The result is null when the context was collected or no bitmap was given.
 */
package com.taobao.taopai.business.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

    /**
     * Held weakly so a pending save does not keep the activity alive.
     */
    private WeakReference<Context> contextRef;

    public SaveImageTask(Context context) {
        super();
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 保存单张图片
     */
    @Override
    protected String doInBackground(Bitmap... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        BitmapSize maxPixel = BitmapSizeUtil.getMaxSize(context);
        // Only the first argument is used.
        Bitmap bitmap = params[0];
        if (bitmap == null) {
            return null;
        }

        if (!Pissarro.getInstance().getConfig().isEnableOriginal() && (bitmap.getWidth() > maxPixel.getWidth() || bitmap.getHeight() > maxPixel.getHeight())) {
            Matrix matrix = new Matrix();
            // The smaller ratio keeps the aspect and fits both bounds. With a 1080x1920 maximum
            // and a 2160x1920 bitmap the ratios are 0.5 and 1.0, so 0.5 yields 1080x960.
            float ratio = Math.min((float) maxPixel.getWidth() / bitmap.getWidth(), (float) maxPixel.getHeight() / bitmap.getHeight());
            matrix.setScale(ratio, ratio);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            } catch (OutOfMemoryError ignored) {
                ignored.printStackTrace();
            }
        }

        // The cache key is the current time in milliseconds.
        return DiskLruCacheHelper.saveBitmap(context, bitmap, String.valueOf(new Date().getTime()));
    }
}
