/*
 * Forwards MediaCodec events to a MediaCodecNode on one Looper's thread. Each post method calls
 * the node directly when already on the handler's thread. Otherwise it sends a Message, which
 * handleMessage routes back to the same private method, so node callbacks made this way run on
 * that thread. sendMessage lets callers reach the cases that need no arguments (4, 6, 7, 9) by
 * code alone.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.mediafw.MediaCodecClient;
import com.taobao.taopai.util.ThreadCompat;

public abstract class AbstractMediaCodecClient
implements MediaCodecClient, Handler.Callback
{
    protected MediaCodec codec;

    protected MediaCodecNode node;

    protected Handler handler;

    public AbstractMediaCodecClient(MediaCodec codec, MediaCodecNode node, Looper looper) {
        this.codec = codec;
        this.handler = new Handler(looper, this);
        this.node = node;
    }

    private void onBufferIndex(int index) {
        node.onInputBufferAvailable(index);
    }

    private void onFlush() {
        node.onStopped();
    }

    private void onReset() {
        node.onUnloaded();
    }

    /**
     * Input buffer indices go through message 0 with the index in arg1, so the node receives them
     * on the handler thread.
     */
    protected void postBufferIndex(int index) {
        if (ThreadCompat.isCurrentThread(handler)) {
            onBufferIndex(index);
        }
        else {
            handler.obtainMessage(0, index, 0).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each code maps to one node callback: 0 input buffer, 1 output buffer with its
        // BufferInfo, 3 format change, 4 markReady, 6 onStarted, 7 onStopped, 8 onError, 9
        // onUnloaded. Any other code is ignored but still reported as handled.
        switch (msg.what) {
        case 0:
            onBufferIndex(msg.arg1);
            break;
        case 1:
            // msg.obj must be a MediaCodec.BufferInfo here, otherwise the cast throws.
            onOutputBuffer(msg.arg1, (MediaCodec.BufferInfo)msg.obj);
            break;
        case 3:
            onFormatChanged((MediaFormat)msg.obj);
            break;
        case 4:
            onStop();
            break;
        case 6:
            onEndOfStream();
            break;
        case 7:
            onFlush();
            break;
        case 8:
            onError((Exception)msg.obj);
            break;
        case 9:
            onReset();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void stop() {

    }

    @Override
    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    private void onOutputBuffer(int index, MediaCodec.BufferInfo info) {
        node.onOutputBufferAvailable(index, info);
    }

    private void onFormatChanged(MediaFormat format) {
        node.onOutputFormatChanged(format);
    }

    private void onEndOfStream() {
        // message 6 is the node's start request (MediaCodecNode.start)
        node.onStarted();
    }

    protected void postOutputBuffer(int index, MediaCodec.BufferInfo info) {
        if (ThreadCompat.isCurrentThread(handler)) {
            onOutputBuffer(index, info);
        }
        else {
            // The same BufferInfo object goes into the Message, so changing it before the handler
            // runs changes what the node sees.
            handler.obtainMessage(1, index, 0, info).sendToTarget();
        }
    }

    private void onError(Exception ex) {
        node.onError(ex);
    }

    protected void postFormatChanged(MediaFormat format) {
        if (ThreadCompat.isCurrentThread(handler)) {
            onFormatChanged(format);
        }
        else {
            handler.obtainMessage(3, format).sendToTarget();
        }
    }

    protected void postError(Exception ex) {
        if (ThreadCompat.isCurrentThread(handler)) {
            onError(ex);
        }
        else {
            // The exception object itself is queued as msg.obj for case 8.
            handler.obtainMessage(8, ex).sendToTarget();
        }
    }

    private void onStop(){
        node.markReady();
    }
}
