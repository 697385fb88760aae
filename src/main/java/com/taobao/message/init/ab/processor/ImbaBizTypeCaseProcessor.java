/*
 * Implements IProcessor by writing one debug log line with the activation's identifiers and its
 * parameter map serialized to JSON by fastjson.
 */
package com.taobao.message.init.ab.processor;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ab.api.IProcessor;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class ImbaBizTypeCaseProcessor implements IProcessor {

    private static final String TAG = "ImbaBizTypeCaseProcessor";
    @Override
    public void process(String treeId, String caseId, String source, Map<String, String> paramMap) {
        // The ids and source are joined with no separator, so tree "t1", case "c2" and source "s"
        // log as "t1c2s".
        MessageLog.d(TAG, ">>>>>>>>>AB activate>>>>>>> "+treeId+caseId+source+ JSON.toJSONString(paramMap));
    }

}
