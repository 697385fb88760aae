package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * Plays the host's short sounds.
 */
public interface ISoundPlayer {
    void play(String name);
}
