package com.taobao.android.librace.platform;

/**
 * A sensor that the engine reads through its proxy.
 */
public interface ISensorProxy {
    void open();

    void close();

    boolean isOpened();

    long getValue(int sensorType, float[] output);
}
