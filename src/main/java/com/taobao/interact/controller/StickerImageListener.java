/*
 * Receives the image loader's success event for one chosen mark. It takes the bitmap from the
 * event's drawable and posts a StickerImageRunnable on the controller's handler, which then adds
 * the sticker for that mark.
 */
package com.taobao.interact.controller;

import android.graphics.Bitmap;

import com.taobao.interact.entity.WaterMark;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

class StickerImageListener implements IPhenixListener<SuccPhenixEvent> {
    final StickerController controller;
    final WaterMark mark;

    StickerImageListener(StickerController controller, WaterMark mark) {
        this.controller = controller;
        this.mark = mark;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent event) {
        Bitmap bitmap = event.getDrawable().getBitmap();
        // add the sticker on the main thread
        controller.handler.post(new StickerImageRunnable(this, bitmap));
        return true;
    }
}
