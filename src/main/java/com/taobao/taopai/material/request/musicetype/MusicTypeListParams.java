package com.taobao.taopai.material.request.musicetype;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

/**
 * Asks for the music library's categories and song lists, in the music version of the caller's
 * scene (MusicVerHelper), with the caller's flag passed on as it is.
 */
public class MusicTypeListParams extends BaseMaterialParams {
    private int musicVersion;
    private boolean flag;

    public MusicTypeListParams(int musicVersion) {
        this.musicVersion = musicVersion;
    }

    public MusicTypeListParams() {
    }

    public int getMusicVersion() {
        return musicVersion;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
