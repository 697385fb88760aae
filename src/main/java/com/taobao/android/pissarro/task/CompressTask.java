/*
 * Produces an Image for one MediaImage. The Image points either at the original file or at a
 * downscaled, rotation-corrected copy saved in the disk cache. A bounds-only decode first probes
 * the size, and the original path is kept when the picture already qualifies. Otherwise it decodes
 * with a sample size, rotates by the EXIF-style degree Utils reports, and saves the result. The
 * sequence is copied so callers can order the results.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.android.pissarro.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.task.MimeTypeCompat;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.android.pissarro.util.Utils;

/**
 *
 *压缩任务
 */

@SuppressWarnings("unchecked")
public class CompressTask extends AsyncTask<MediaImage, Void, Image> {

    private Context context;
    private Config config;

    public CompressTask(Context context) {
        this.context = context;
        // The config is read once, at construction, from the Pissarro singleton.
        config = Pissarro.getInstance().getConfig();
    }

    @Override
    protected Image doInBackground(MediaImage... medias) {
        // Only the first argument is processed.
        MediaImage media = medias[0];
        String path = media.getPath();
        Image image = new Image();
        image.setPath(media.getPath());
        image.setSequence(media.getSequence());
        int degree = Utils.readPictureDegree(path);
        boolean ignoreGif = false;
        // A GIF is returned untouched only when GIF support is on and both the mime type and the
        // file itself identify it as a GIF.
        if (config.isSupportGif() && MimeTypeCompat.isGif(media.getMimeType())) {
            ignoreGif = Utils.isGif(path);
            if (ignoreGif) {
                return image;
            }
        }
        BitmapSize targetSize = BitmapSizeUtil.getMaxSize(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth/outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        Utils.decodeBitmap(context, path, options);
        // The original is kept only if all of these hold: it fits the max size, its type is
        // supported, it needs no rotation and it is not a GIF. A rotated photo of any size is
        // therefore always re-encoded.
        if (options.outWidth <= targetSize.getWidth() && options.outHeight <= targetSize.getHeight()
                && MimeTypeCompat.isSupportedType(media.getMimeType()) && degree == 0 && !Utils.isGif(path)) {
            return image;
        }

        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, targetSize.getWidth(), targetSize.getHeight());
        options.inJustDecodeBounds = false;
        Bitmap resizedBitmap;
        try {
            resizedBitmap = Utils.decodeBitmap(context, path, options);
            if (resizedBitmap == null) {
                return image;
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(degree);
                resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(),
                        resizedBitmap.getHeight(), matrix, true);
            }
            // The key combines the current time with this task's hash code, which separates tasks
            // started in the same millisecond.
            String key = String.valueOf(System.currentTimeMillis() + this.hashCode());
            String compressedPath = DiskLruCacheHelper.saveBitmap(context, resizedBitmap, key);
            image.setPath(compressedPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return image;
    }
}
