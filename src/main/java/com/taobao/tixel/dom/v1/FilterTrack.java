package com.taobao.tixel.dom.v1;

import android.support.annotation.Nullable;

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

    void setMaterialFormat(int materialFormat);
}
