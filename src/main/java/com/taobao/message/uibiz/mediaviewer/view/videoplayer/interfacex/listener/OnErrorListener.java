/*
 * Error callback taking the player and two ints, returning a boolean.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

public interface OnErrorListener<T> {
    boolean onError(T player, int arg1, int arg2);
}
