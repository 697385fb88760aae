// Stand-in for the liveness SDK's theme image callback: shows the downloaded image on its view.
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.alibaba.security.common.log.Logging;

/**
 * Decodes a downloaded theme image and shows it on its view.
 */
public class ImageLoadCallback implements ResourceDownloader.Callback {

    public final ThemeManager owner;
    public final View view;

    public ImageLoadCallback(ThemeManager owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onSuccess(String path) {
        // This runs on the downloader's worker thread, so decoding happens off the UI thread and
        // only applyBitmap is posted to the view.
        final Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that does not decode is dropped silently, and the view keeps what it already
        // shows.
        if (bitmap != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    ThemeManager.applyBitmap(owner, view, bitmap);
                }
            });
        }
    }

    @Override
    public void onFailed(String path, Throwable error) {
        Logging.logThrowable("ALBiometricsTheme", error);
    }
}
