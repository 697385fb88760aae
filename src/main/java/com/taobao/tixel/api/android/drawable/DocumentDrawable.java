/*
 * Declares an abstract Drawable subtype that adds no members.
 */
package com.taobao.tixel.api.android.drawable;

import android.graphics.drawable.Drawable;

public abstract class DocumentDrawable extends Drawable {
}
