/*
 * Callback receiving the panel action a user chose, with its parameters.
 */
package com.taobao.tao.share.sharepanelOld;

import java.util.Map;

public interface TBShareViewManagerListener {
    void didViewClick(String bizId, Map<String, String> params);
}
