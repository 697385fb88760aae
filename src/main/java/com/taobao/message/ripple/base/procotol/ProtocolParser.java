/*
 * Turns JSON text into a ProtocolInfo wrapped in a Result. process parses the header, then looks
 * up the handler that ProtocolTypeMapping has registered for header.type. It stores the handler's
 * decoded body in bodyEntity. processHead stops after the header and leaves bodyEntity null.
 * Failures come back as MESSAGE_PARSE_ERROR results, except that thrown exceptions are rethrown as
 * IllegalArgumentException in debug builds.
 */
package com.taobao.message.ripple.base.procotol;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.result.Result;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

public class ProtocolParser {
    public static final String TAG = "ProtocolParser";

    @NonNull
    public static Result<ProtocolInfo> process(String text) {
        try {
            return processImpl(text);
        } catch (Exception e) {
            String errorMessage = "message parse error.";
            // Debug builds throw. Release builds log the stack trace and return an error whose
            // message is e.toString().
            if (Env.isDebug()) {
                throw new IllegalArgumentException(errorMessage, e);
            } else {
                MessageLog.e(TAG, Log.getStackTraceString(e));
                return Result.obtain(ErrorCode.MESSAGE_PARSE_ERROR, e.toString(), (ProtocolInfo)null);
            }
        }
    }

    @NonNull
    public static Result<ProtocolInfo> processHead(String text) {
        try {
            ProtocolInfo protocolInfo = JSON.parseObject(text, ProtocolInfo.class);
            if (protocolInfo == null || protocolInfo.header == null) {
                MessageLog.e(TAG, "protocolInfo/header is null," + text);
                return Result.obtain(ErrorCode.MESSAGE_PARSE_ERROR, "protocolInfo/header is null.", (ProtocolInfo)null);
            } else {
                return Result.obtain(protocolInfo);
            }
        } catch (Exception e) {
            String errorMessage = "message parse error.";
            if (Env.isDebug()) {
                throw new IllegalArgumentException(errorMessage, e);
            } else {
                MessageLog.e(TAG, Log.getStackTraceString(e));
                return Result.obtain(ErrorCode.MESSAGE_PARSE_ERROR, e.toString(), (ProtocolInfo)null);
            }
        }
    }

    @NonNull
    private static Result<ProtocolInfo> processImpl(String text) {
        ProtocolInfo protocolInfo = JSON.parseObject(text, ProtocolInfo.class);
        if (protocolInfo == null || protocolInfo.header == null) {
            MessageLog.e(TAG, "protocolInfo/header is null," + text);
            return Result.obtain(ErrorCode.MESSAGE_PARSE_ERROR, "protocolInfo/header is null.", (ProtocolInfo)null);
        } else {
            ProtocolBodyHandler protocolBodyHandler = ProtocolTypeMapping.getProtocolBodyHandler(protocolInfo.header.type);
            if (protocolBodyHandler == null) {
                MessageLog.e(TAG, "unknownType," + text);
                return Result.obtain(ErrorCode.MESSAGE_PARSE_ERROR, "unknow type.", (ProtocolInfo)null);
            } else {
                // For example, a header type of 13 selects UpdateConversationAdapterBodyHandler,
                // and that handler's result becomes bodyEntity.
                Object entity = protocolBodyHandler.process(protocolInfo.body);
                protocolInfo.bodyEntity = entity;
                return Result.obtain(protocolInfo);
            }
        }
    }
}
