/*
 * Receives a screen location passed as an int array.
 */
package com.taobao.message.zhouyi.databinding.anim.listener;

/**
 * LocationOnScreenListener
 *
 */
public interface LocationOnScreenListener {
    void setLocation(int[] location);
}
