/*
 * Runs on the controller's handler and passes the loaded bitmap and its listener's mark to
 * addStickerView, which places the sticker on screen.
 */
package com.taobao.interact.controller;

import android.graphics.Bitmap;

class StickerImageRunnable implements Runnable {
    final StickerImageListener listener;
    final Bitmap bitmap;

    StickerImageRunnable(StickerImageListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        listener.controller.addStickerView(bitmap, listener.mark);
    }
}
