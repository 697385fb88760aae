/*
 * Prepares one picked image on a background thread, producing an Image whose path points at the
 * file to use later. GIFs are kept untouched when the tag panel is on, and images already within
 * screen size, of a supported type and unrotated are kept as they are. All others are downsampled
 * toward screen size, rotated upright and saved to the disk cache. Each branch ends with a copy
 * into the app cache when that copying is enabled.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.utils.NormalUtil;

import java.io.File;

public class CompressTask extends AsyncTask<MediaImage, Void, Image> {

    private Context context;
    private Config config;

    public CompressTask(Context context) {
        this.context = context;
        this.config = Pissarro.getInstance().getConfig();
    }

    @Override
    protected Image doInBackground(MediaImage... params) {
        MediaImage mediaImage = params[0];
        String filePath = mediaImage.getPath();
        Image image = new Image();
        image.setPath(filePath);
        image.setSequence(mediaImage.getSequence());
        image.id = mediaImage.getId();
        int rotation = Utils.getRotation(filePath);

        if (config.isShowTagPanel() && MimeTypeCompat.isGif(mediaImage.getMimeType())) {
            return copyToCache(image);
        }
        BitmapSize bitmapSize = BitmapSizeUtil.getScreenSize(context);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Example: with a 1080x1920 screen, a 1000x1500 unrotated PNG is kept as is, but a
        // 4000x3000 JPEG or any rotated image is re-encoded.
        if (options.outWidth <= bitmapSize.getWidth() && options.outHeight <= bitmapSize.getHeight()
                && MimeTypeCompat.isSupportedType(mediaImage.getMimeType()) && rotation == 0) {
            return copyToCache(image);
        }

        // The sample size is chosen against the screen size so the full decode below is reduced
        // toward screen resolution.
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, bitmapSize.getWidth(), bitmapSize.getHeight());
        options.inJustDecodeBounds = false;

        try {
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // The name is the numeric sum of the current time and this task's hash code.
            String filename = String.valueOf(System.currentTimeMillis() + hashCode());
            String savePath = DiskLruCacheHelper.saveBitmap(context, bitmap, filename);
            image.setPath(savePath);
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
        }


        return copyToCache(image);
    }

    /**
     * Opens the current path through the content resolver and copies it to a time-named file under
     * the cache's q_copy folder; if copying is off or any step throws, the image is returned with
     * its path unchanged.
     */
    private Image copyToCache(Image image) {
        if (!NormalUtil.isEnabled()) {
            return image;
        }
        try {
            AssetFileDescriptor assetFileDescriptor = context.getContentResolver()
                    .openAssetFileDescriptor(Uri.parse(image.getPath()), "r");
            File targetFile = new File(context.getCacheDir(), "q_copy/" + System.currentTimeMillis());
            targetFile.getParentFile().mkdirs();
            FileUtil.copy(assetFileDescriptor.getParcelFileDescriptor(), targetFile);
            image.setPath(targetFile.getAbsolutePath());
        } catch (Throwable throwable) {
            throwable.toString();
        }
        return image;
    }
}
