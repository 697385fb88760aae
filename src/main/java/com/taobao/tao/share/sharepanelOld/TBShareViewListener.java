/*
 * Callback that receives a share panel action and optional string parameters.
 */
package com.taobao.tao.share.sharepanelOld;

import java.util.Map;

public interface TBShareViewListener {
	void doAction(String bizId, Map<String, String> params);
}
