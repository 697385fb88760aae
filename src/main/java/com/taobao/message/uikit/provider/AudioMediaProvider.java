package com.taobao.message.uikit.provider;

import com.taobao.message.uikit.media.audio.ChattingPlayer;
import com.taobao.message.uikit.media.audio.ChattingRecorder;

/**
 * The recorder and player a chat uses for voice messages, and whether it turns speech into text.
 */
public interface AudioMediaProvider {
    ChattingRecorder getChattingRecorder();

    ChattingPlayer getChattingPlayer();

    boolean enableAudio2Text();
}
