/*
 * Holds no state; its constructor builds a Rect and discards it.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Rect;

public class VideoCutterModel {
    public VideoCutterModel() {
        new Rect();
    }
}
