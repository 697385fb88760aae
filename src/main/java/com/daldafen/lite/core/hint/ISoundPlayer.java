/*
 * Sound playback contract: looks up custom and default ring paths, preloads sounds by path or Uri
 * (returning an int), plays by path, Uri, raw id or raw key, and stops all playback.
 */
package com.daldafen.lite.core.hint;

import android.net.Uri;

/**
 * SoundPlayer
 */
public interface ISoundPlayer {

    String getLastCustomfilePath(SoundPlaySetting.BizType bizType, long sourceId);  //获取设置的用户自选铃声路径

    String getDefaultRingPath();  //默认铃声路径

    void playSound(String soundResourcePath);

    void playSound(Uri uri);

    int perLoadResource(String soundResourcePath);

    int perLoadResource(Uri soundUri);

    void playSound(int rawId);

    void playRawFile(String rawSoundKey);

    void setIMSoundSettings(SoundPlaySetting setting, long sourceId);

    void stopAllPlaying();
}
