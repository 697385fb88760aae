/*
 * A Canvas that draws into a given bitmap and also carries a fixed scale factor, which readers get
 * through getScale.
 */
package com.daldafen.lite.component.synpic.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class InfoCanvas extends Canvas {
    private float scale;

    public InfoCanvas(Bitmap bitmap, float scale) {
        super(bitmap);
        this.scale = scale;
    }

    public float getScale() {
        return this.scale;
    }
}
