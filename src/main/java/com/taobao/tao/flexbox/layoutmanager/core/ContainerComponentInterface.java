package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * Marks a component that holds other views (the video container takes the player's view in).
 */
public interface ContainerComponentInterface {
}
