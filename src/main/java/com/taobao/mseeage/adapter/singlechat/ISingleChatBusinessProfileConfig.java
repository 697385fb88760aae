package com.taobao.mseeage.adapter.singlechat;

import java.util.List;

/**
 * Business profile config
 */
public interface ISingleChatBusinessProfileConfig {
    /**
     * Get the bizType list that do not pull the profile bizType
     */
    List<String> getProfileConfig();
}
