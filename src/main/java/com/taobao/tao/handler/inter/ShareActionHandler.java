package com.taobao.tao.handler.inter;

import java.util.Map;

/**
 * 新面板上一个渠道的分享动作: 渠道名 (ShareTargetType 的值) 和附带的信息
 */
public interface ShareActionHandler {

    void share(String shareType, Map<String, String> info);
}
