package com.taobao.taopai.business.beautysticker;

import com.taobao.tixel.api.content.StickerDocument1;
import com.taobao.tixel.api.content.StickerDocuments;

import io.reactivex.Single;

import java.io.File;

/**
 * Reads the sticker description of an unpacked sticker package.
 */
public class JsonParse {

    /**
     * @param highResolution whether the high resolution images are wanted; the packages here carry
     *                       one set of images, read either way.
     */
    public static StickerDocument1 loadDocument(File dir, boolean highResolution) throws Exception {
        return StickerDocuments.loadStickerDocument(dir);
    }

    /**
     * Checks an unpacked sticker package when subscribed: emits its directory once its description
     * reads, else the error.
     */
    public static Single<File> load(File dir, boolean highResolution) {
        return Single.fromCallable(() -> {
            loadDocument(dir, highResolution);
            return dir;
        });
    }
}
