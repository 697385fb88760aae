// Stand-in for the Phenix image loader's cached image that counts who shows it.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A cached image that counts who shows it; the bitmap is left to the garbage collector once none
 * does.
 */
public class ReleasableBitmapDrawable extends BitmapDrawable {
    private int references;

    public ReleasableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /** released by a holder */
    public synchronized void a() {
        if (references > 0) {
            references--;
        }
    }

    /** released by a view */
    public void f() {
        a();
    }

    /** taken by a holder */
    public synchronized void g() {
        references++;
    }

    public synchronized boolean isReferenced() {
        return references > 0;
    }
}
