/*
 * Receives buffering progress as a percent, with the player typed T.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

public interface OnBufferingUpdateListener<T> {

    void onBufferingUpdate(T player, int percent);
}
