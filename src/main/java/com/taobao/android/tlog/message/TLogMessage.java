package com.taobao.android.tlog.message;

/**
 * TLog与服务端之间的消息通道：交给TLogInitializer
 */
public class TLogMessage {
}
