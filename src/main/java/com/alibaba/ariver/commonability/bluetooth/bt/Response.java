/*
 * Builds the JSON results that the Bluetooth socket code hands back: either a success flag, or an
 * error code with its text, plus any extra keys that callers append. Error kinds are predefined
 * Message constants, each pairing a numeric code with text. error(Message) unpacks a constant into
 * the same shape that error(int, String) produces.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import com.alibaba.fastjson.JSONObject;

public class Response {

    public static final Message DEVICE_NOT_FOUND = Message.createMessage(10002, "device no found");

    public static final Message PERMISSION_DENIED = Message.createMessage(10019, "位置权限未开启");

    public static final Message SOCKET_EXISTED = Message.createMessage(60001, "socket existed");

    public static final Message SOCKET_NO_EXISTED = Message.createMessage(60002, "socket no existed or socket has closed");

    public static final Message DEVICE_NOT_SUPPORT = Message.createMessage(60003, "device is not classic");

    public static final Message OPERATION_TIMEOUT = Message.createMessage(60005, "operation timeout");

    public static final Message USER_DENIED = Message.createMessage(60006, "device boned failed");

    public static final Message CONNECT_ERROR = Message.createMessage(60007, "socket might closed or timeout, read ret: -1");

    public static final Message WRITE_ERROR = Message.createMessage(60009, "write failed");

    public static final Message UNKNOWN_SOCKET_PARAM = Message.createMessage(600010, "unknown socket param! please check socket param");

    public static final Message ILLEGAL_DEVICE_ADDRESS = Message.createMessage(600011, "illegal device address");

    public static final Message NOT_CONNECTED = Message.createMessage(60012, "socket not connected yet !");

    public static final Message NOT_PAIR = Message.createMessage(600013, "device must pair before connect");

    /**
     * These constants use small codes from 1 to 4, and code 3 is shared by PAIR_EXCEPTION,
     * CANCEL_PAIR_EXCEPTION and UNKNOWN, so only the text tells those three apart.
     */
    public static final Message SERVER_SOCKET_INTERRUPTED = Message.createMessage(1, "server socket has interrupted");

    public static final Message CLOSE_BY_API = Message.createMessage(2, "socket closed by api");

    public static final Message PAIR_EXCEPTION = Message.createMessage(3, "pair failed! ");

    public static final Message CANCEL_PAIR_EXCEPTION = Message.createMessage(3, "cancel pair failed! ");

    public static final Message DEVICE_DISCONNECTED = Message.createMessage(4, "device disconnected!");

    public static final Message UNKNOWN = Message.createMessage(3, "unknown error!");

    private JSONObject mContent = new JSONObject();

    /**
     * Private so that instances come only from success() or error(), and each of those seeds the
     * content before returning it.
     */
    private Response() {

    }

    public static Response success() {
        Response r = new Response();
        r.mContent.put("success", true);
        return r;
    }

    public static Response error(Message message) {
        return Response.error(message.code, message.message);
    }

    /**
     * The same text is written under both "message" and "errorMessage". For example, error(60009,
     * "write failed") gives {"error":60009,"message":"write failed","errorMessage":"write
     * failed"}.
     */
    public static Response error(int errorCode, String message) {
        Response r = new Response();
        r.mContent.put("error", errorCode);
        r.mContent.put("message", message);
        r.mContent.put("errorMessage", message);
        return r;
    }

    /**
     * Returns this for chaining; a key that is already present, such as "success" or "error", is
     * replaced by the new value.
     */
    public Response append(String key, Object value) {
        mContent.put(key, value);
        return this;
    }

    /**
     * Returns the internal object itself, not a copy, so later append calls still show up in the
     * object a caller already holds.
     */
    public JSONObject toJSONObject() {
        return mContent;
    }

    /**
     * A plain pair of code and text; the constants above are shared static instances passed to
     * every caller.
     */
    public static class Message {
        public int code;

        public String message;

        public static Message createMessage(int code, String message) {
            Message msg = new Message();
            msg.code = code;
            msg.message = message;
            return msg;
        }
    }
}
