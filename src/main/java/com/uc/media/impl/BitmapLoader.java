/*
 * Decodes a PNG named ucmedia/NAME.png from the app assets, returning null when there is no
 * context or name or when opening or decoding fails.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uc.media.MediaEnvironment;

import java.io.InputStream;

/**
 * Loads the media controls' pictures by name: the app's asset "ucmedia/NAME.png", else null.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    public static Bitmap loadBitmap(String name) {
        Context context = MediaEnvironment.getContext();
        if (context == null || name == null) return null;
        try (InputStream in = context.getAssets().open("ucmedia/" + name + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable t) {
            return null;
        }
    }
}
