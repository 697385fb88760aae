package com.taobao.windmill.analyzer;

import android.content.Context;

import com.taobao.windmill.basic.IBasicContext;

/**
 * 小程序日志收集工具类
 */
public class AnalyzerUtils {
    /**
     * 获取日志 Id，即 IBasicContext 的 ContextId
     * @param context 上下文 Context 对象
     * @return ContextId，context 不是 IBasicContext 时返回 null
     */
    public static String getLogId(Context context){
        // A plain Context that is not an IBasicContext has no log id, so callers must handle null.
        if (context instanceof IBasicContext){
            return ((IBasicContext)context).getContextId();
        }
        return null;
    }
}
