/*
 * The result of a successful image load, giving access to the loaded bitmap drawable.
 */
package com.taobao.android;

import android.graphics.drawable.BitmapDrawable;

/**
 * An image arrived.
 */
public interface AliImageSuccEvent {
    BitmapDrawable getDrawable();
}
