/*
 * Notified with the player, of generic type T, on a seek.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

public interface OnSeekListener<T> {
    void onSeek(T player);
}
