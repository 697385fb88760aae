/*
 * Completion handler that closes and clears the player's shared asset descriptor once playback
 * ends. A null descriptor is skipped. If close throws an IOException, it is logged and the field
 * stays set, so playWithCallback closes it again before the next sound.
 */
package com.alibaba.security.biometrics.build;

import android.media.MediaPlayer;

import com.alibaba.security.common.log.Logging;

import java.io.IOException;

/**
 * 播放完毕后,销毁FileDescriptor
 */
public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    public final SoundEffectPlayer player;

    public SoundCompletionListener(SoundEffectPlayer player) {
        this.player = player;
    }

    /**
     * 播放完毕回调函数
     *
     * @param mp 音频播放器
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完毕后,销毁FileDescriptor
        try {
            if (player.descriptor != null) {
                player.descriptor.close();
                player.descriptor = null;
            }
        } catch (IOException e) {
            Logging.error("MediaService", e);
        }
    }
}
