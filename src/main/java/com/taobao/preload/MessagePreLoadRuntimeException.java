/*
 * Unchecked exception for preload failures; the three-argument form joins its parts with
 * underscores, so ("fail", "chat", 5) reads "fail_chat_5".
 */
package com.taobao.preload;

public class MessagePreLoadRuntimeException extends RuntimeException{

    public MessagePreLoadRuntimeException(String message,Throwable t){
        super(message,t);
    }
    public MessagePreLoadRuntimeException(String message){
        super(message);
    }

    public MessagePreLoadRuntimeException(String message,String uiName, Object data){
        super(message+"_"+uiName+"_"+data);
    }

}
