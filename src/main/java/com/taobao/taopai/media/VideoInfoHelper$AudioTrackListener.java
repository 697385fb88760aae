/*
 * Callback that receives either an error message or an integer result for an audio-track query.
 */
package com.taobao.taopai.media;

public interface VideoInfoHelper$AudioTrackListener {
    void onFail(String error);

    void onSuccess(int result);
}
