/*
 * Notified with the player, of generic type T, once prepared.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

public interface OnPreparedListener<T> {
    void onPrepared(T player);
}
