/*
 * Immutable result of a parse: whether error details were found and, if so, the details
 * themselves.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

public class JsErrorParseResult<T> {
    public final boolean containsErrorInfo;
    public final T errorInfo;

    private JsErrorParseResult(boolean containsErrorInfo, T errorInfo) {
        this.containsErrorInfo = containsErrorInfo;
        this.errorInfo = errorInfo;
    }

    static <T> JsErrorParseResult<T> foundErrorInfo(T errorInfo) {
        return new JsErrorParseResult<>(true, errorInfo);
    }

    /**
     * Returns a raw-typed result whose `errorInfo` is null, so callers must check
     * `containsErrorInfo` first.
     */
    static JsErrorParseResult noErrorInfoFound() {
        return new JsErrorParseResult(false, null);
    }
}
