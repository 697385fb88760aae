// Stand-in for the fastjson error type: thrown when text is not valid JSON or a value cannot be converted.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
        super();
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
