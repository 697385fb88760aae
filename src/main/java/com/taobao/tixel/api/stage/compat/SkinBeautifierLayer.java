/*
 * A layer that takes its beautifier settings as a non-null float array.
 */
package com.taobao.tixel.api.stage.compat;

import android.support.annotation.NonNull;

public interface SkinBeautifierLayer extends Layer {
    void setBeautifierParameterSet(@NonNull float[] params);
}
