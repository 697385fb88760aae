/*
 * Carries the outcome of a canvas operation: a success flag, one of three error levels, an error
 * code and a message. Results are built either by makeError for Java-side failures, always at
 * ERROR level, or by parsing the key-value string returned by native code. toString prints the
 * level as a word through levelString.
 */
package com.alibaba.mobile.canvas.view;

import com.alibaba.mobile.canvas.misc.CanvasUtil;

import java.util.Map;

/**
 * Canvas通用操作结果类
 *
 */
public class CanvasCommonResult {

    /**
     * 致命错误
     */
    public final static int FATAL = 100;
    /**
     * 一般错误
     */
    public final static int ERROR = 101;
    /**
     * 警告
     */
    public final static int WARN = 102;
    
    /**
     * 是否成功
     */
    public boolean success;
    /**
     * 错误等级: 
     * 100-fatal 致命错误
     * 101-error 一般的错误
     * 102-warn  警告
     */
    public int errorLevel;
    /**
     * 错误码
     */
    public String errorCode;
    /**
     * 错误消息
     */
    public String errorMessage;

    /**
     * 根据给定的错误码和消息，创建错误结果对象
     *
     * @param errorCode 错误码
     * @param message   错误消息
     * @return 错误结果对象
     */
    public static CanvasCommonResult makeError(String errorCode, String message) {
        CanvasCommonResult result = new CanvasCommonResult();
        result.success = false;
        result.errorLevel = CanvasCommonResult.ERROR;
        result.errorCode = errorCode;
        result.errorMessage = message;

        return result;
    }

    /**
     * 从C++ Map字符串转换为CanvasCommonResult对象
     * @param nativeMapData C++层返回的Map字符串
     * @return 解析并创建好的CanvasCommonResult对象
     */
    public static CanvasCommonResult parseFromNativeString(String nativeMapData) {
        // An empty map gives null rather than a failed result; fromDrawResult passes that null on
        // to its caller.
        Map<String, String> dataMap = CanvasUtil.deserializeNative(nativeMapData);
        if (dataMap.isEmpty()) {
            return null;
        }

        CanvasCommonResult result = new CanvasCommonResult();
        // true is passed as the fallback for the success entry, unlike the other keys, which are
        // read without one.
        result.success = CanvasUtil.getMapBooleanValue(dataMap, "success", true);
        result.errorLevel = CanvasUtil.getMapIntValue(dataMap, "errorLevel");
        result.errorCode = CanvasUtil.getMapStringValue(dataMap, "errorCode");
        result.errorMessage = CanvasUtil.getMapStringValue(dataMap, "errorMessage");
        
        return result;
    }
    
    @Override
    public String toString() {

        // The hash code tells instances apart in logs.
        return String.format("CanvasCommonResult(#%s){success=%b,errorLevel=%s,errorCode=%s,errorMsg=%s}",
                String.valueOf(this.hashCode()), success, levelString(errorLevel), errorCode, errorMessage);
    }

    /**
     * 错误等级的字符描述
     *
     * @param errorLevel
     * @return
     */
    public String levelString(int errorLevel) {
        String desc;
        // Only 100, 101 and 102 have names; any other level, including an unset 0, gives an empty
        // string, e.g. levelString(102) returns warning.
        switch (errorLevel) {
            case 100:
                desc = "fatal";
                break;
            case 101:
                desc = "error";
                break;
            case 102:
                desc = "warning";
                break;
            default:
                desc = "";
                break;
        }

        return desc;
    }

}
