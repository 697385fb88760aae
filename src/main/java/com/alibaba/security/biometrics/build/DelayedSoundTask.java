/*
 * Runnable posted with a delay by SoundEffectPlayer.play. It plays the stored sound through
 * playWithCallback with no completion callback.
 */
package com.alibaba.security.biometrics.build;

public class DelayedSoundTask implements Runnable {
    public final SoundEffectPlayer player;
    public final int                     soundId;

    public DelayedSoundTask(SoundEffectPlayer player, int soundId) {
        this.player = player;
        this.soundId = soundId;
    }

    @Override
    public void run() {
        // 无回调
        player.playWithCallback(soundId, null);
    }

}
