/*
 * Notified with the player, of generic type T, when seeking completes.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

public interface OnSeekCompleteListener<T> {
    void onSeekComplete(T player);
}
