// Stand-in for the liveness SDK's prompt sound player type.
package com.alibaba.security.biometrics.build;

public interface SoundPlayer2 {

    int play(int soundId);

    void destroy();

    boolean isPlaying();

    void stop();

    long getRemainingDelay();

    int playWithCallback(int soundId, PlayCallback callback);

    void setMuted(boolean isMuted);

    boolean isMuted();

    interface PlayCallback {
        void onDone();
    }
}
