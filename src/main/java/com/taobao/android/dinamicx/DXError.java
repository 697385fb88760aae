package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors of one engine call.
 */
public class DXError {
    /** biz type of the engine */
    public String a;
    /** the template being rendered */
    public DXTemplateItem b;
    /** what went wrong */
    public List<DXErrorInfo> c = new ArrayList<>();

    public DXError(String bizType) {
        this.a = bizType;
    }

    @Override
    public String toString() {
        return "DXError{biz='" + a + "', template=" + b + ", errors=" + c + "}";
    }

    public static class DXErrorInfo {
        public String a;
        public int b;
        public String c;

        public DXErrorInfo(String stage, int code, String reason) {
            this.a = stage;
            this.b = code;
            this.c = reason;
        }

        @Override
        public String toString() {
            return a + "#" + b + ": " + c;
        }
    }
}
