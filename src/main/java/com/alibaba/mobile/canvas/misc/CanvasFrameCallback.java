package com.alibaba.mobile.canvas.misc;

/**
 * One requested animation frame: its id and what to run, a Java runnable or a native callback.
 */
public class CanvasFrameCallback {
    public int id;
    public Runnable javaCallback;
    public long nativeCallback;
}
