package com.taobao.message.datasdk.facade.init;

/**
 * The view map open points of the bc channel: looked up for its channel type as the cc channel's are.
 */
public class BcViewMapOpenPointImpl extends CcViewMapOpenPointImpl {

    public BcViewMapOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
    }
}
