package com.taobao.message.datasdk.facade.init;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;

import java.util.List;

/**
 * The view map open points of the bc channel: those registered for its channel type, looked up
 * once they are there and kept.
 */
public class BcViewMapOpenPointImpl extends BaseViewMapOpenPointImpl {

    public BcViewMapOpenPointImpl(String identifier, String channelType) {
        super(identifier, channelType);
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        if (mIConversationViewMapOpenPointList.isEmpty()) {
            List<IConversationViewMapOpenPoint> list = getIConversationViewMapOpenPointProviderList(identifier, channelType);
            if (list != null) {
                mIConversationViewMapOpenPointList.addAll(list);
            }
        }
        return mIConversationViewMapOpenPointList;
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        if (mIMessageViewMapOpenPoints.isEmpty()) {
            List<IMessageViewMapOpenPoint> list = getIMessageViewMapOpenPointProviders(identifier, channelType);
            if (list != null) {
                mIMessageViewMapOpenPoints.addAll(list);
            }
        }
        return mIMessageViewMapOpenPoints;
    }
}
