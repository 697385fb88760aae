/*
 * A filter track: where the filter material lies, a palette path, a blend weight and a format
 * code. The content dir has two setters that behave differently: the File one also writes the
 * palette path, and the String one does not.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taobao.tixel.dom.v1.FilterTrack;

import java.io.File;

/**
 * JSON subtype "filter". Weight starts at 1 (the full filter). The content dir is where the
 * filter material was unpacked; a reset clears the palette path and keeps the content dir.
 */
@JSONType(typeName = DefaultFilterTrack.TYPE_NAME, serialzeFeatures = {SerializerFeature.WriteClassName})
public class DefaultFilterTrack extends AbstractTrack implements FilterTrack {
    static final String TYPE_NAME = "filter";

    private String colorPalettePath;
    private float weight = 1.0f;
    // Format code of the material; 0 until set, stored without checks.
    private int materialFormat;
    private String contentDir;

    @Override
    public String getColorPalettePath() {
        return colorPalettePath;
    }

    @Override
    public void setColorPalettePath(String path) {
        this.colorPalettePath = path;
    }

    @Override
    public float getWeight() {
        return weight;
    }

    @Override
    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public void setContentDir(File dir) {
        // For example, new File("x") becomes its absolute path against the working directory, and
        // the palette path takes the same string. A null dir sets both to null.
        this.contentDir = null == dir ? null : dir.getAbsolutePath();
        this.colorPalettePath = this.contentDir;
    }

    public String getContentDir() {
        return contentDir;
    }

    // Stores the string as given and leaves the palette path as it was.
    public void setContentDir(String contentDir) {
        this.contentDir = contentDir;
    }

    @Override
    public int getMaterialFormat() {
        return materialFormat;
    }

    @Override
    public void setMaterialFormat(int materialFormat) {
        this.materialFormat = materialFormat;
    }
}
