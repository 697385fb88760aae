/*
 * Mutable holder for one effect entry: its id, display name, icon drawable and tint color.
 */
package com.taobao.taopai.business.edit.effect;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

public final class EffectRes {
    @ColorInt
    public int color;
    @DrawableRes
    public int iconRes;
    public int id;
    public String name;
}
