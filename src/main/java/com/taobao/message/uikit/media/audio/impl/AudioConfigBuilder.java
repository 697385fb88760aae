/*
 * Builds per-device audio playback settings. Every Config starts with delayed play off, a delay of
 * zero and a DefaultStreamRedirectHandler. Only a device whose brand, board and model all match
 * one fixed Xiaomi model gets delayed play turned on with a delay of 1350.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.os.Build;

public class AudioConfigBuilder {

    /**
     * Compares the strings after trimming and lowercasing, so "Xiaomi " equals "xiaomi"; two nulls
     * match, and a single null does not.
     */
    private boolean equalsBuildString(String src,String dest){
        if(src == null && dest == null){
            return true;
        }
        if(src != null && dest != null){
            return src.trim().toLowerCase().equals(dest.trim().toLowerCase());
        }

        return false;
    }

    public Config build(){

        Config config = new Config();
        config.laterPlayOnChangedFlag = false;
        config.laterPlayTime = 0;
        config.streamRedirectHandler = new DefaultStreamRedirectHandler();

        //小米 2014501 机型需延迟播放
        if(equalsBuildString("Xiaomi",Build.BRAND) && equalsBuildString("2014501",Build.BOARD) && equalsBuildString("2014501",Build.MODEL)){
            config.laterPlayOnChangedFlag = true;
            config.laterPlayTime = 1350;
        }

        return config;
    }

    public class Config {
        public boolean laterPlayOnChangedFlag;

        public int laterPlayTime;

        public StreamRedirectHandler streamRedirectHandler;
    }

}
