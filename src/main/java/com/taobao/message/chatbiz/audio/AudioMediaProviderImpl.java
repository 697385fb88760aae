/*
 * Supplies the chat UI with its audio parts. The recorder comes from an AudioRecorderManager built
 * once from the identifier, the player is a new default instance on every call, and speech-to-text
 * is switched on only when the business type is "im_bc".
 */
package com.taobao.message.chatbiz.audio;

import android.text.TextUtils;

import com.taobao.message.uibiz.audiorecorder.AudioRecorderManager;
import com.taobao.message.uikit.media.audio.ChattingPlayer;
import com.taobao.message.uikit.media.audio.ChattingRecorder;
import com.taobao.message.uikit.media.audio.impl.ChattingPlayerDefault;
import com.taobao.message.uikit.provider.AudioMediaProvider;

public class AudioMediaProviderImpl implements AudioMediaProvider {

    private AudioRecorderManager audioRecorderManager;
    private String bizType;

    public AudioMediaProviderImpl(String identifier, String bizType) {
        this.audioRecorderManager = new AudioRecorderManager(identifier);
        this.bizType = bizType;
    }

    @Override
    public ChattingRecorder getChattingRecorder() {
        return this.audioRecorderManager.getChattingRecorder();
    }

    @Override
    public ChattingPlayer getChattingPlayer() {
        // Each call returns a distinct ChattingPlayerDefault, so two callers never get the same
        // player object from here.
        return new ChattingPlayerDefault();
    }

    @Override
    public boolean enableAudio2Text() {
        // TextUtils.equals accepts null, so a null bizType simply yields false.
        return TextUtils.equals("im_bc", this.bizType);
    }
}
