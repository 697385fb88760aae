/*
 * Notified with the player, of generic type T, on completion.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

public interface OnCompletionListener<T> {
    void onCompletion(T player);
}
