/*
 * Audio player lifecycle callbacks, from prepared through play, pause, reset and completion to
 * release. Each callback passes mediaPlayerPTS, and the progress callback also passes a progress
 * value.
 */
package com.taobao.taopai.business.music.play;

public interface IAudioPlayListener {
    // 音频加载完成，可以开始播放了
    void audioPrepared(int mediaPlayerPTS);
    // 音频播放了
    void audioPlay(int mediaPlayerPTS);
    // 音频停止了，返回当前的播放PTS
    void audioPause(int mediaPlayerPTS);
    // 播放进度发生变化
    void audioProgress(int mediaPlayerPTS, int progress);
    // 音频重置
    void audioReset(int mediaPlayerPTS);
    // 音频已经被释放
    void audioReleased(int mediaPlayerPTS);
    // 音频播放完全
    void audioComplete(int mediaPlayerPTS);
}
