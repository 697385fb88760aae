/*
 * Picks the music page channel: the params' musicSelectPageChannelId, falling back to channel 1
 * when params are null or the field holds Integer.MAX_VALUE.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class ChannelCodeUtil {
    public static int getChannelId(TaopaiParams p) {
        int channelId = 1;//默认频道
        if (p != null && p.musicSelectPageChannelId != Integer.MAX_VALUE) {
            channelId = p.musicSelectPageChannelId;
        }
        return channelId;
    }
}
