// Stand-in for the Ariver bridge answer: a JSON value ("success" true when there is nothing else to say), one named value, or an error with code and message (the mini-app JS API codes: 2 invalid parameter, 3 unknown error, 4 forbidden).
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {

    public static final BridgeResponse SUCCESS = new BridgeResponse(success());
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error UNKNOWN_ERROR = new Error(3, "unknown error");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");

    private final JSONObject mValue;

    public BridgeResponse(JSONObject value) {
        mValue = value;
    }

    public static Error newError(int errorCode, String errorMessage) {
        return new Error(errorCode, errorMessage);
    }

    public JSONObject get() {
        return mValue;
    }

    private static JSONObject success() {
        JSONObject json = new JSONObject();
        json.put("success", true);
        return json;
    }

    public static class Error extends BridgeResponse {
        private final int mErrorCode;
        private final String mErrorMessage;

        public Error(int errorCode, String errorMessage) {
            super(errorJson(errorCode, errorMessage));
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        private static JSONObject errorJson(int errorCode, String errorMessage) {
            JSONObject json = new JSONObject();
            json.put("error", errorCode);
            json.put("errorMessage", errorMessage);
            return json;
        }
    }

    /** An answer of one value under its name. */
    public static class NamedValue extends BridgeResponse {
        public NamedValue(String name, Object value) {
            super(named(name, value));
        }

        private static JSONObject named(String name, Object value) {
            JSONObject json = new JSONObject();
            json.put(name, value);
            return json;
        }
    }
}
