/*
 * Pairs a cid with a timestamp kept as a string, and the constructor stores both unchecked.
 */
package com.taobao.message.im_adapter.ripple_adapter.conversation.request.set_conv_readed;

public class UpConvReadeddata {
    public String cid;
    public String timeStamp;
    public UpConvReadeddata(String cid,String timeStamp){
        this.cid = cid;
        this.timeStamp = timeStamp;
    }
}
