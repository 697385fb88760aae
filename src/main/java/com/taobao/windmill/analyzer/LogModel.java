/*
 * A serializable record for one mini-program log event, whose public fields the caller fills
 * before reading the entry back through toString. toString emits a fastjson JSON string of
 * selected fields and folds errorCode and errorMsg into info. It reassigns info as a side effect,
 * so a second call finds a Map and overwrites the same keys instead of nesting again.
 */
package com.taobao.windmill.analyzer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 小程序日志
 */
public class LogModel implements Serializable {
    /**
     * Always written to the JSON, even when null.
     */
    public String traceId;
    /**
     * Written only when non-empty.
     */
    public String requestId;

    /**
     * 业务的阶段
     */
    public String stage;

    /**
     * Never written by toString.
     */
    public String subProcess;
    /**
     * 业务的tag
     */
    public String tag;

    /**
     * 自定义 label
     */
    public String label;

    /**
     * 业务的状态
     */
    public LogStatus status;

    /**
     * 业务本次任务的id
     */
    public String wmlId;

    /**
     * 当前版本号
     */
    public String wmlVersion;

    /**
     * 附加信息；
     */
    public Serializable info;

    /**
     * 错误码；
     *
     * 输出时会写入 info 中，覆盖 info 中的同名属性
     */
    public String errorCode;
    /**
     * 错误信息；
     *
     * 输出时会写入 info 中，覆盖 info 中的同名属性
     */
    public String errorMsg;

    /**
     *  融合 模板Id；
     */
    public String templateId;
    /**
     *  融合 模板版本；
     */
    public String templateVersion;
    /**
     * 预渲染标识；
     */
    public String preRender;
    /**
     * 小程序类型
     */
    public String appType;

    @Override
    public String toString(){
        // The output holds only traceId, requestId, wmlId, stage, tag, status and info. Label,
        // version, template, preRender and appType fields are left out.
        JSONObject data = new JSONObject();
        data.put("traceId", traceId);
        if (!TextUtils.isEmpty(requestId)){
            data.put("requestId", requestId);
        }
        data.put("wmlId", wmlId);
        data.put("stage", stage);
        data.put("tag", tag);
        // status must be set before calling, since its toString() is called directly.
        data.put("status", status.toString());

        // Folding happens when at least one of the two is non-empty; the other goes in as is,
        // possibly null.
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg)){
            if (info == null){
                Map<String, String> map = new HashMap<>();
                map.put("errorCode", errorCode);
                map.put("errorMsg", errorMsg);
                info = (Serializable) map;
            }else{
                // An existing Map is changed in place, so its own errorCode and errorMsg entries
                // are replaced.
                if (info instanceof Map){
                    ((Map)info).put("errorCode", errorCode);
                    ((Map)info).put("errorMsg", errorMsg);
                }else{
                    // Any other value is wrapped, e.g. info "timeout" with errorCode "E1" becomes
                    // {errorCode:"E1", errorMsg:null, data:"timeout"}.
                    Map<String, Object> map = new HashMap<>();
                    map.put("errorCode", errorCode);
                    map.put("errorMsg", errorMsg);
                    map.put("data", info);
                    info = (Serializable) map;
                }
            }

        }
        data.put("info", info);
        return data.toJSONString();
    }
}
