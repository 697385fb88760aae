/*
 * Writes a bitmap to the disk cache and returns the saved path. It returns null when the context
 * has been collected or no bitmap is given. Unless Pissarro reports ready, a bitmap larger than
 * the max size is first scaled down with its aspect ratio kept.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 保存图片的异步任务
 */
@SuppressWarnings({"unchecked"})
public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

    // A weak reference, so a pending task does not keep the Context alive.
    private WeakReference<Context> contextRef;

    public SaveImageTask(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        Context context = contextRef.get();
        if(null == context) {
            return null;
        }
        BitmapSize targetSize = BitmapSizeUtil.getMaxSize(context);
        Bitmap bitmap = params[0];
        if (null == bitmap) {
            return null;
        }
        if (!Pissarro.getInstance().isReady()) {
            if (bitmap.getWidth() > targetSize.getWidth() || bitmap.getHeight() > targetSize.getHeight()) {
                Matrix matrix = new Matrix();
                // The smaller ratio makes both sides fit. For example, a 2160x2880 bitmap with a
                // 1080x1920 target gives min(0.5, 0.667) = 0.5, which yields 1080x1440.
                float scale = Math.min(targetSize.getWidth() * 1.0f / bitmap.getWidth(), targetSize.getHeight() * 1.0f / bitmap.getHeight());
                matrix.setScale(scale, scale);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        // The cache key is the current time in milliseconds.
        return DiskLruCacheHelper.saveBitmap(context, bitmap, String.valueOf(new Date().getTime()));
    }

}
