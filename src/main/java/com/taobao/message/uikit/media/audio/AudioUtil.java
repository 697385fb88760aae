package com.taobao.message.uikit.media.audio;

public class AudioUtil {

    /**
     * Maps amplitude to a level as 10*log10(amp/600), with amp clamped to 32767. The division is
     * integer, so 6000 gives 10 and 32767 gives 54 -> 17.
     */
    public static int getRate(int amp){
        // amp is usually from 0~32768, int16_t;
        int a = amp > 32767 ? 32767 : amp;
        double r = Math.log10(Math.max(a/600, 1));// mic_calibrate_value: 500--600
        return (int)(r * 10);
    }
}
