/*
 * Called by TxpImageContext when its pending key count drops to zero.
 */
package com.daldafen.lite.component.dx.biz;

public interface TxpImageLoadCallback {
    void onImageLoad();
}
