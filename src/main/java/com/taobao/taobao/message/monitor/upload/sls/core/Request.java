package com.taobao.taobao.message.monitor.upload.sls.core;

/**
 * A request to the log service.
 */
public abstract class Request {
}
