/*
 * Builds Java objects for native code through Handler messages. The static block registers one
 * instance natively. handleMessage answers what == 1 by putting a new ImageReaderCallback in
 * message.obj, with its 64-bit handle rebuilt from arg1 and arg2.
 */
package com.taobao.taopai.jni;

import android.os.Handler;
import android.os.Message;

import com.taobao.tixel.jni.NativeSupport;

/**
 * Creates Java objects for native code
 */
public class ObjectFactory implements Handler.Callback {
    private static native void nClassInitialize(ObjectFactory factory);

    static {
        ObjectFactory factory = new ObjectFactory();
        nClassInitialize(factory);
    }

    private ObjectFactory() {
    }

    /**
     * Empty on purpose: calling it forces the static block to run, once.
     */
    public static void initialize() {
        // trigger class initialization
    }

    private static long getNativeHandle(Message message) {
        return NativeSupport.makeLong(message.arg1, message.arg2);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 1) {
            return false;
        }

        message.obj = new ImageReaderCallback(
                getNativeHandle(message)
        );

        return true;
    }

}
