package com.taobao.tao.log;

/**
 * TLog的日志级别，从低到高
 */
public enum LogLevel {
    V, D, I, W, E
}
