/*
 * Abstract typeface lookup over an ordered candidate list that also accepts font registrations
 * through FontRegistrar.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.api.font.FontRegistrar;

abstract public class TypefaceResolver implements FontRegistrar {

    @Nullable
    abstract public Typeface resolve(@NonNull String[] candidates);
}
