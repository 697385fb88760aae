/*
 * Reports a JavaScript error with its column, line, file, class name and message.
 */
package com.taobao.windmill.service;

public interface IWMLJSCLogService {

    void reportJscError(int columnNumber, String className, String msg, String lineNumber, String fileName);
}
