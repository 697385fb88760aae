package com.taobao.tixel.android.camera;

/**
 * The characteristics of the active camera by key (5: its stream configuration map).
 */
public interface CameraCharacteristicSet {

    Object getObject(int key);
}
