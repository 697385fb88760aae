package com.taobao.messagesdkwrapper.messagesdk.host;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * UT相关操作
 */
@Keep
public interface IUTProxy {

    //注册统计点
    void registerStat(String page, String pageId, List<String> dimensions, List<String> measure);

    //提交统计点
    void commitStat(String page, String pageId, Map<String, String> dimensions, Map<String, Double> measure);

    //成功次数
    void commitSuccess(String page, String pageId, Map<String, String> args);

    //失败次数
    void commitFail(String page, String pageId, int errCode, String errMsg, Map<String, String> args);

    //计数
    void commitCount(String page, String pageId, int count, Map<String, String> args);
}
