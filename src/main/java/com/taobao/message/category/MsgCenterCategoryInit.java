/*
 * Parses the remote page layout config for the message box UI into a PageConfigInfo and holds one
 * shared instance. The holder class parses on its first use, and reset parses again so a later
 * read sees the current config. A parse error falls back to the fragment's default config.
 */
package com.taobao.message.category;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.orange.OrangeConfig;

/**
 * 初始化解析 orange 的 ui 线上配置
 */

public class MsgCenterCategoryInit {
    private static class MsgCenterCategoryHolder {
        private static PageConfigInfo pageConfigInfo = parsePage();

    }

    public static PageConfigInfo getPageInfoInstance() {
        return MsgCenterCategoryHolder.pageConfigInfo;
    }

    public static void reset(){
        MsgCenterCategoryHolder.pageConfigInfo = null;
        MsgCenterCategoryHolder.pageConfigInfo = parsePage();
    }

    private static PageConfigInfo parsePage() {
        PageConfigInfo pageConfigInfo = null;
        try {
            String jsonStr = OrangeConfig.getInstance().getCustomConfig("mpm_msg_box_ui",MsgCenterCategoryFragment.DEFAULT_CONFIG);
            pageConfigInfo = JSON.parseObject(jsonStr,PageConfigInfo.class);
        } catch (Exception e) {// 解析失败，采用默认的 defalut
            pageConfigInfo = JSON.parseObject(MsgCenterCategoryFragment.DEFAULT_CONFIG,PageConfigInfo.class);
        }
        return pageConfigInfo;
    }
}
