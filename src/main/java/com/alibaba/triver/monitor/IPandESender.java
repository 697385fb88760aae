package com.alibaba.triver.monitor;

import android.content.Context;

/**
 * IPandESender
 * 性能和异常数据的统一发送接口
 */
public interface IPandESender {
    /**
     * 发送性能数据
     *
     * @param category
     * @param json
     */
    void sendPerf(String category, String json);

    /**
     * 发送异常数据
     *
     * @param context
     * @param errorReport
     */
    void sendErr(Context context, ErrorReport errorReport);
}
