/*
 * Runnable that acts only when its owner has pending listener state; it then reads the owner's
 * parent view and, unless pictureDisabled is set, creates a Picture.
 */
package com.uc.webkit.impl;

import android.graphics.Picture;

import com.uc.webkit.WebMessage3;

final class DrawPictureTask implements Runnable {
    final WebContentsHost owner;

    DrawPictureTask(WebContentsHost host) {
        this.owner = host;
    }

    @Override
    public final void run() {
        if (this.owner.pendingState != null) {
            WebMessage3.PictureListener state = owner.pendingState;
            WebMessage3 webView = owner.parentView;
            if (!this.owner.pictureDisabled) {
                new Picture();
            }
        }
    }
}
