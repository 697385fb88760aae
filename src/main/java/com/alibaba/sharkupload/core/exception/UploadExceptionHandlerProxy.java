/*
 * Forwards upload exceptions, through one shared instance, to a handler supplied from outside.
 * setHandler must be called before handle, which passes each exception on unchanged to the stored
 * handler.
 */
package com.alibaba.sharkupload.core.exception;

/**
 * 代理层类，将异常转交给外部设置的IUploadExceptionHandler处理
 */
public class UploadExceptionHandlerProxy implements IUploadExceptionHandler {

    public static UploadExceptionHandlerProxy getInstance() {
        return instance;
    }

    private static UploadExceptionHandlerProxy instance = new UploadExceptionHandlerProxy();

    private UploadExceptionHandlerProxy(){}

    private IUploadExceptionHandler handler;

    public void setHandler(IUploadExceptionHandler handler){
        this.handler = handler;
    }

    @Override
    public void handle(UploadException e) {
        handler.handle(e);
    }
}
