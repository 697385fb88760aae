package com.taobao.message.launcher.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The message channels ("im_cc", "im_bc", "imba", "im_dingtalk") the host app starts, as its
 * GlobalConfigInfo lists them; every account starts the same channels.
 */
public class ChannelHelper {

    private static final ChannelHelper INSTANCE = new ChannelHelper();

    private volatile List<String> channelList = new ArrayList<>();

    public static ChannelHelper getInstance() {
        return INSTANCE;
    }

    public void init(List<String> channelTypeList) {
        channelList = channelTypeList == null ? new ArrayList<String>() : new ArrayList<>(channelTypeList);
    }

    public List<String> getInitChannelList(String identifier) {
        return new ArrayList<>(channelList);
    }

    public boolean isInitCc() {
        return channelList.contains("im_cc");
    }

    public boolean isInitBc() {
        return channelList.contains("im_bc");
    }

    public boolean isInitImba() {
        return channelList.contains("imba");
    }

    public boolean isInitDingTalk() {
        return channelList.contains("im_dingtalk");
    }
}
