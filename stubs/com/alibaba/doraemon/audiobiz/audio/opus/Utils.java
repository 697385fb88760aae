// Stand-in for the DingTalk doraemon audio library's opus helpers: the opus address of an amr voice file.
package com.alibaba.doraemon.audiobiz.audio.opus;

public class Utils {

    /** the address of the opus encoding that the audio server keeps beside an amr file */
    public static String amr2OpusUrl(String amrUrl) {
        if (amrUrl == null || !amrUrl.toLowerCase().endsWith(".amr")) {
            return amrUrl;
        }
        return amrUrl.substring(0, amrUrl.length() - 4) + ".opus";
    }
}
