/*
 * Open-point provider for one account and channel. It supplies an NewCCSdkOpenPointImpl message
 * host and delegates both view-map lists to a CcViewMapOpenPointImpl. When injected, it registers
 * a goods open point and a relation adapter for its identifier and channel type. It keeps the
 * base's null message-arrive provider.
 */
package com.taobao.message.launcher.init.dependency;

import com.taobao.message.datasdk.ext.relation.IRelationAdapter;
import com.taobao.message.datasdk.ext.relation.IRelationOrangeConfig;
import com.taobao.message.datasdk.ext.relation.RelationIMAdapterImpl;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.init.CcViewMapOpenPointImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.goods.NewGoodsOpenProviderImpl;
import com.taobao.message.business.relation.util.RelationUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.List;
import java.util.Map;

public class CCNewOpenPointImpl extends BaseNewOpenPointImpl {
    private CcViewMapOpenPointImpl mCcViewMapOpenPoint;
    public CCNewOpenPointImpl(String identifier,String channelType){
        super(identifier, channelType);
        // This is built after super() returns. The base constructor reaches only
        // getIMessageHost(), so the view-map getters see this field set once construction ends.
        mCcViewMapOpenPoint = new CcViewMapOpenPointImpl(identifier,channelType);
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        return mCcViewMapOpenPoint.getConversationViewMapOpenPointProviders();
    }

    @Override
    public IMessageHost getIMessageHost() {
        // The host is created once, first during the base constructor, so inject() hands the
        // message manager the same instance.
        if (mIMessageHost == null){
            mIMessageHost = new NewCCSdkOpenPointImpl(identifier,channelType);
        }
        return mIMessageHost;
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        return mCcViewMapOpenPoint.getMessageViewMapOpenPointProviders();
    }

    @Override
    public void inject() {
        super.inject();
        GlobalContainer.getInstance().register(NewMessageSaveGoodsOpenPoint.class,identifier,channelType,new NewGoodsOpenProviderImpl(identifier,channelType));
        // The adapter's target is built from the account's target type and user id, each turned
        // into a string by concatenating with "". That account is the one looked up when this
        // object was constructed. getBizMap() asks RelationUtil again on every call rather than
        // capturing the map once.
        GlobalContainer.getInstance().register(IRelationAdapter.class,identifier,channelType,new RelationIMAdapterImpl(Target.obtain(mAccount.getTargetType()+"",mAccount.getUserId()+""),identifier,channelType, new IRelationOrangeConfig() {
            @Override
            public Map<String, List<String>> getBizMap() {
                return RelationUtil.getOrangeRelationBizType();
            }
        }));
    }
}
