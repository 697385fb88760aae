package com.taobao.interact.publish.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.taobao.interact.publish.bean.ImageSnapshot;
import com.taobao.interact.publish.configuration.ConfigurationManager;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.publish.utils.BitmapSizeUtils;
import com.taobao.interact.publish.utils.Logger;
import com.taobao.interact.publish.utils.StorageUtils;
import com.taobao.interact.publish.utils.Utils;
import com.taobao.taopai.business.image.external.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Saves the image at a path as a JPEG in the cache, within the config's size (the screen's when
 * none is set); the answer is the saved image, or null when the file does not decode.
 */
public class SaveImageByPathTask extends AsyncTask<String, Void, ImageSnapshot> {

    protected final Context context;

    public SaveImageByPathTask(Context context) {
        this.context = context;
    }

    @Override
    protected ImageSnapshot doInBackground(String... paths) {
        Bitmap bitmap = decode(context, paths[0]);
        return bitmap == null ? null : save(context, bitmap);
    }

    /** The target size: the config's, clamped to the screen. */
    public static BitmapSize targetSize(Context context) {
        PublishConfig config = ConfigurationManager.getInstance().getPublishConfig();
        BitmapSize size = config == null || config.getBitmapSize() == null ? new BitmapSize(0, 0) : config.getBitmapSize();
        return BitmapSizeUtils.clampToScreenSize(context, size);
    }

    /** Decodes the file scaled down to fit the target size. */
    public static Bitmap decode(Context context, String path) {
        if (path == null) {
            return null;
        }
        BitmapSize size = targetSize(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size.getWidth() && options.outHeight / (sample * 2) >= size.getHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) size.getWidth() / bitmap.getWidth(), (float) size.getHeight() / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Writes the bitmap as a JPEG in the cache; null when it cannot be written. */
    public static ImageSnapshot save(Context context, Bitmap bitmap) {
        File file = new File(StorageUtils.getCacheDirectory(context), "publish_" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.debug("save image failed " + e);
            return null;
        }
        ImageSnapshot snapshot = new ImageSnapshot();
        snapshot.setPath(file.getAbsolutePath());
        snapshot.setTime(System.currentTimeMillis() / 1000);
        return snapshot;
    }

    /**
     * Saves the bitmap off the main thread, then hands the saved image back as the screen's result
     * and to the publish client, and closes the screen.
     */
    public static void saveAndFinish(final Activity activity, final Bitmap bitmap) {
        new AsyncTask<Void, Void, ImageSnapshot>() {
            @Override
            protected ImageSnapshot doInBackground(Void... voids) {
                return save(activity, bitmap);
            }

            @Override
            protected void onPostExecute(ImageSnapshot snapshot) {
                ArrayList<ImageSnapshot> snapshots = new ArrayList<>();
                if (snapshot != null) {
                    snapshots.add(snapshot);
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(Utils.KEY_IMAGESNAPSHOT, snapshots);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                Utils.notifyResult(activity, intent);
            }
        }.execute();
    }
}
