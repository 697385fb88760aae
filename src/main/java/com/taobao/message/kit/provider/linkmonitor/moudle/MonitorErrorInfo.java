/*
 * A plain holder for one error on a monitored link. All its fields are public and mutable.
 */
package com.taobao.message.kit.provider.linkmonitor.moudle;

import java.util.Map;

/**
 * An error met on a monitored link: message, code, the point where it happened, its data source
 * and extra values.
 */
public class MonitorErrorInfo {

    public String errorMsg;
    public String errorCode;
    public String point;
    public String dataSource;
    public Map<String, Object> ext;
    public Object errorObj;

    public MonitorErrorInfo(String errorMsg, String errorCode, String point, String dataSource, Map<String, Object> ext) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.point = point;
        this.dataSource = dataSource;
        this.ext = ext;
    }

    /**
     * Mind the argument order: errorCode comes before errorMsg here, the reverse of the
     * five-argument constructor it delegates to.
     */
    public MonitorErrorInfo(String errorCode, String errorMsg, Object errorObj, String point, String dataSource, Map<String, Object> ext) {
        this(errorMsg, errorCode, point, dataSource, ext);
        // Only this constructor sets errorObj; the other one leaves it null.
        this.errorObj = errorObj;
    }

    @Override
    public String toString() {
        // errorObj is not printed.
        return "MonitorErrorInfo{errorMsg='" + errorMsg + "', errorCode='" + errorCode + "', point='" + point
                + "', dataSource='" + dataSource + "', ext=" + ext + '}';
    }
}
