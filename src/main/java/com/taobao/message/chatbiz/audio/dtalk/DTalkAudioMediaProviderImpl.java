/*
 * Supplies the chat UI with an Opus recorder and player. Each is created from the stored Context
 * on first request and then reused on later calls, and speech-to-text is always reported as
 * disabled.
 */
package com.taobao.message.chatbiz.audio.dtalk;

import android.content.Context;

import com.taobao.message.uikit.media.audio.ChattingPlayer;
import com.taobao.message.uikit.media.audio.ChattingRecorder;
import com.taobao.message.uikit.provider.AudioMediaProvider;

public class DTalkAudioMediaProviderImpl implements AudioMediaProvider {
    private DtalkAudioOpusRecorder dtalkAudioOpusRecorder;
    private DtalkAudioOpusPlayer dtalkAudioOpusPlayer;
    /**
     * Passed to both the recorder and the player constructors, and each of them initializes the
     * OpusManager singleton with it.
     */
    private Context context;
    public DTalkAudioMediaProviderImpl(Context context) {
        this.context = context;
    }
    @Override
    public ChattingRecorder getChattingRecorder() {
        // Lazily created, so the OpusManager setup in the recorder constructor runs only when a
        // recorder is first requested.
        if (dtalkAudioOpusRecorder == null) {
            dtalkAudioOpusRecorder = new DtalkAudioOpusRecorder(context);
        }
        return dtalkAudioOpusRecorder;
    }

    @Override
    public ChattingPlayer getChattingPlayer() {
        if (dtalkAudioOpusPlayer == null) {
            dtalkAudioOpusPlayer = new DtalkAudioOpusPlayer(context);
        }
        return dtalkAudioOpusPlayer;
    }

    @Override
    public boolean enableAudio2Text() {
        return false;
    }
}
