package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.tixel.api.media.android.BitmapLoader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.Single;

/**
 * Loads bitmaps the way the image library is asked for them: http(s) urls are fetched, other
 * paths are decoded from files. The token is the bitmap itself and releasing recycles it.
 */
public class PhenixBitmapLoader implements BitmapLoader {

    public static BitmapLoader create() {
        return new PhenixBitmapLoader();
    }

    @Override
    public Single<Object> loadBitmap(final String path) {
        return Single.fromCallable(() -> {
            Bitmap bitmap;
            if (path.startsWith("http://") || path.startsWith("https://")) {
                try (InputStream in = new URL(path).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(path);
            }
            if (null == bitmap) {
                throw new FileNotFoundException("cannot decode " + path);
            }
            return bitmap;
        });
    }

    @Override
    public Bitmap getBitmap(Object token) {
        return (Bitmap) token;
    }

    @Override
    public void releaseBitmap(Object token) {
        ((Bitmap) token).recycle();
    }
}
