package com.taobao.windmill.api.community;

import com.taobao.windmill.api.basic.BasicAPIPlugin;

/**
 * The API set of mini apps outside the Alibaba app group: the basic bridges only.
 */
public class CommunityPlugin {

    public static void init() {
        BasicAPIPlugin.init();
    }
}
