/*
 * A sticker track that holds the path of its sticker material as a string.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;

/**
 * JSON subtype "sticker"; the path is kept as an absolute path string.
 */
@JSONType(typeName = DefaultStickerTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultStickerTrack extends AbstractTrack implements StickerTrack {
    static final String TYPE_NAME = "sticker";

    private String path;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(File path) {
        // A relative File is first resolved against the working directory; null clears the path.
        this.path = null == path ? null : path.getAbsolutePath();
    }

    // Stores the string as given, whether relative or not.
    public void setPath(String path) {
        this.path = path;
    }
}
