/*
 * Collects error entries for one biz type, each holding a stage, code and reason; the list is
 * final but open to additions. toString prints the biz type with the entries in "stage#code:
 * reason" form, which DXContainerAppMonitor writes to the log.
 */
package com.taobao.android.dxcontainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Errors of the container for one biz type.
 */
public class DXContainerError {
    public final String bizType;
    public final List<DXContainerErrorInfo> errorInfos = new ArrayList<>();

    public DXContainerError(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public String toString() {
        return "DXContainerError{" + bizType + ", " + errorInfos + "}";
    }

    public static class DXContainerErrorInfo {
        public final String stage;
        public final int code;
        public final String reason;

        public DXContainerErrorInfo(String stage, int code, String reason) {
            this.stage = stage;
            this.code = code;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return stage + "#" + code + ": " + reason;
        }
    }
}
