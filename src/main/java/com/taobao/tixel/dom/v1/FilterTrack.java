package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

import java.io.File;

/**
 * A colour filter given by a palette (lookup table) file, blended with the given weight.
 */
public interface FilterTrack extends Track {

    @Nullable
    String getColorPalettePath();

    void setColorPalettePath(@Nullable String path);

    float getWeight();

    void setWeight(float weight);

    int getMaterialFormat();

    /**
     * The unpacked filter material; it becomes the palette path that the compositor loads.
     */
    void setContentDir(@Nullable File dir);

    void setMaterialFormat(int materialFormat);
}
