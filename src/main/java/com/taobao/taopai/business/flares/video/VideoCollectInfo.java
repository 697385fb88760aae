/*
 * A mutable holder for one video's report fields, filled by InfoCollect; reset sets the strings to
 * empty and the numbers to zero, including those in the nested cut info.
 */
package com.taobao.taopai.business.flares.video;

public class VideoCollectInfo {
    public String originPath;
    public float originDuration;
    public float originStart;
    public String path;
    public float duration;
    public String type;
    public VideoCutInfo cutInfo = new VideoCutInfo();

    public void reset() {
        originPath = "";
        originDuration = 0;
        originStart = 0;
        path = "";
        duration = 0;
        type = "";
        cutInfo.reset();
    }
}
