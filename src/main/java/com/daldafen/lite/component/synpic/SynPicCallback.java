/*
 * Receives a synthesized Bitmap; SynPicServiceImpl passes null when no DX view is returned.
 */
package com.daldafen.lite.component.synpic;

import android.graphics.Bitmap;

public interface SynPicCallback {

    public void onResult(Bitmap bitmap);
}
