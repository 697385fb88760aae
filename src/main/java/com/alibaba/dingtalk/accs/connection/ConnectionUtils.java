/*
 * Reads the tag header from ACCS extra info, returning null when the info, its header map or the
 * tag entry is missing.
 */
package com.alibaba.dingtalk.accs.connection;

import com.taobao.accs.base.TaoBaseService;

public class ConnectionUtils {

    static String getTag(TaoBaseService.ExtraInfo info) {
        String tag = null;
        if (info != null && info.extHeader != null) {
            tag = info.extHeader.get(TaoBaseService.ExtHeaderType.TYPE_TAG);
        }
        return tag;
    }
}
