// Stand-in for the TLog message channel to the log server, handed to TLogInitializer; there is no log server here.
package com.taobao.android.tlog.message;

/**
 * TLog与服务端之间的消息通道：交给TLogInitializer
 */
public class TLogMessage {
}
