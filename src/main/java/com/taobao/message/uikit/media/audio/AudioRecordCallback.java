/*
 * Recording result: onSuccess delivers the AudioInfo, and onError delivers an integer error type
 * and a message.
 */
package com.taobao.message.uikit.media.audio;

public interface AudioRecordCallback {

    public abstract void onSuccess(AudioInfo info);

    public abstract void onError(int errorType,String errorMsg);
}
