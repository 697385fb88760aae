// Stand-in for the Phenix image loader's animated image: shown by its first frame, with start/stop state.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An animated image (gif/webp); shown here by its first frame, with start/stop state for the views
 * that drive it.
 */
public class AnimatedImageDrawable extends BitmapDrawable {
    private boolean running;

    public AnimatedImageDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    /** start */
    public void b() {
        running = true;
        invalidateSelf();
    }

    /** stop */
    public void d() {
        running = false;
    }

    /** stop and go back to the first frame */
    public void j() {
        running = false;
        invalidateSelf();
    }

    public boolean isRunning() {
        return running;
    }
}
