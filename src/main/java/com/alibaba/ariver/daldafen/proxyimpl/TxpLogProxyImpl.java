/*
 * Asks TLogFileUploader to upload a log file of type FEEDBACK, tagged with the title, content and
 * feedback id. Any Throwable is caught and logged rather than thrown to the caller.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.content.Context;

import com.alibaba.triver.kit.api.proxy.ILogProxy;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.taobao.tlog.adapter.TLogFileUploader;

import java.util.HashMap;

public class TxpLogProxyImpl implements ILogProxy {
    @Override
    public void uploadFeedBackLog(Context context, String title, String content, String feedbackId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", title);
            params.put("content", content);
            params.put("feedbackId", feedbackId);
            TLogFileUploader.uploadLogFile(context, "FEEDBACK", "tsh_biz_feedback", params);
        } catch (Throwable e) {
            LogUtil.logErrorWithThrowable("TxpLogProxyImpl", e.getMessage(), e);
        }
    }
}
