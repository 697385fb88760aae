/*
 * Implements the handler callback and Closeable with no behavior: every message is reported
 * unhandled and close does nothing.
 */
package com.taobao.taopai.media;

import android.os.Handler;
import android.os.Message;

import java.io.Closeable;

public class MediaTranscoder implements Closeable, Handler.Callback {

    public static interface Client {
        void onFinish(MediaTranscoder transcoder, int status);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void close() {
    }

}
