/*
 * A bitmap loader whose loadBitmap decodes nothing until the returned Single is subscribed; the
 * object that Single emits is the token that getBitmap and releaseBitmap then take back.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.tixel.api.media.android.BitmapLoader;

import java.io.FileNotFoundException;

import io.reactivex.Single;

/**
 * Decodes image files with BitmapFactory; the token is the bitmap itself and releasing recycles
 * it.
 */
public class DefaultBitmapLoader implements BitmapLoader {

    public static BitmapLoader create() {
        return new DefaultBitmapLoader();
    }

    @Override
    public Single<Object> loadBitmap(final String path) {
        return Single.fromCallable(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // decodeFile gives null instead of throwing when it cannot read or decode the file, so
            // the null is turned into a FileNotFoundException and the Single fails instead of
            // emitting null.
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
