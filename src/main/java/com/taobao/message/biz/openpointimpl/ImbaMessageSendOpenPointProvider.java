/*
 * Passes its identifier and type straight to the base send provider, adding nothing.
 */
package com.taobao.message.biz.openpointimpl;

public class ImbaMessageSendOpenPointProvider extends BaseMessageSendOpenPointProvider {
    public ImbaMessageSendOpenPointProvider(String identifier,String type){
        super(identifier,type);
    }
}
