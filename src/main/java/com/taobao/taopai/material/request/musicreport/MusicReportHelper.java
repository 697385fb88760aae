/*
 * Sends love and unlove report events for a MusicInfo, skips vendor type 10, and tags each event
 * with the current time in whole seconds.
 */
package com.taobao.taopai.material.request.musicreport;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.MaterialCenter;

public class MusicReportHelper {
    public static void reportLove(MusicInfo musicInfo) {
        reportEvent(musicInfo, "101");
    }

    public static void reportUnLove(MusicInfo musicInfo) {
        reportEvent(musicInfo, "100");
    }

    private static void reportEvent(MusicInfo musicInfo, String eventName) {
        int vendorType = musicInfo.vendorType;
        // vendor type 10 is not reported
        if (vendorType == 10) {
            return;
        }
        MusicReportParams reportParams = new MusicReportParams(musicInfo.musicId,
                vendorType);
        // Integer division truncates milliseconds to seconds, so 1999 ms becomes 1. The value is
        // stored as a string under the event name.
        reportParams.putEvent(eventName, String.valueOf(System.currentTimeMillis() / 1000));
        new MaterialCenter().reportMusic(reportParams);
    }
}
