/*
 * Info callback taking the player and two ints, returning a boolean.
 */
package com.taobao.message.uibiz.mediaviewer.view.videoplayer.interfacex.listener;

public interface OnInfoListener<T> {
    boolean onInfo(T player, int arg1, int arg2);
}
