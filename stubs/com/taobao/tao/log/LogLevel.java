// Stand-in for the remote-log client's log levels, lowest first.
package com.taobao.tao.log;

/**
 * TLog的日志级别，从低到高
 */
public enum LogLevel {
    V, D, I, W, E
}
