/*
 * Adapts DefaultSessionBootstrap.saveBitmap into an RxJava Function. Each bitmap applied is
 * written to the one fixed output file, and that file is returned.
 */
package com.taobao.taopai.business.session;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

import java.io.File;

public final class BitmapSaveFunction implements Function<Bitmap,File> {
    private final File outputFile;

    public BitmapSaveFunction(File outputFile) {
        this.outputFile = outputFile;
    }

    @Override
    public final File apply(Bitmap bitmap) throws Exception {
        DefaultSessionBootstrap.saveBitmap(outputFile, bitmap);
        return outputFile;
    }
}
