/*
 * Open-point provider for one account and channel that wires in the Bc message host, the Bc
 * view-map providers and two message-arrive open points. On inject() it also wires in goods, event
 * and shop-guide profile services. The constructor first makes sure a data-SDK service facade is
 * registered for the pair, then registers two send open points for the channel. It also builds the
 * view-map delegate that both view-map getters forward to. The host and the arrive provider are
 * created lazily on first request and reused afterwards.
 */
package com.taobao.message.launcher.init.dependency;

import android.util.Log;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.IShopGuideProfileService;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.bc.profile.ShopGuideProfileServiceImpl;
import com.taobao.message.datasdk.facade.init.BcViewMapOpenPointImpl;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.IMsgArriveOpenPointProvider;
import com.taobao.message.datasdk.facade.openpoint.impl.MsgArriveChangeConvReceiveTarget;
import com.taobao.message.datasdk.facade.openpoint.impl.MsgArriveSecurityNotifyPointImpl;
import com.taobao.message.datasdk.facade.openpoint.impl.MsgBeforeSendAddSendInfoPoint;
import com.taobao.message.datasdk.facade.openpoint.impl.MsgSendedSecurityNotifyPointImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.goods.NewGoodsOpenProviderImpl;
import com.taobao.message.launcher.provider.BcEventServiceImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageHost;

import java.util.ArrayList;
import java.util.List;

public class BcNewOpenPointImpl extends BaseNewOpenPointImpl {
    private static final String TAG = "BcNewOpenPointImpl";
    private BcViewMapOpenPointImpl mBcViewMapOpenPoint;
    public BcNewOpenPointImpl(String identifier,String channelType){
        super(identifier, channelType);
        // Debug builds log the missing facade with a stack trace. Other builds register a new
        // AMPDataSDKServiceFacade for the pair, so later lookups find one.
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,channelType);
        if (iDataSDKServiceFacade == null){
            MessageLog.e(TAG, " reInit IDataSDKServiceFacade  " + identifier + " " + channelType);
            if(Env.isDebug() ){
                MessageLog.e(TAG, Log.getStackTraceString(new RuntimeException("IDataSDKServiceFacade is null "+identifier+" "+channelType)));
                new RuntimeException("IDataSDKServiceFacade is null "+identifier+" "+channelType);
            }else{
                GlobalContainer.getInstance().register(IDataSDKServiceFacade.class,identifier,channelType,new AMPDataSDKServiceFacade(identifier,channelType));
            }
        }
        // These send open points are keyed by channel type alone, by class, rather than by account
        // identifier.
        DataOpenPointManager.getInstance().registerOpenPoint(channelType,MsgBeforeSendAddSendInfoPoint.class);
        DataOpenPointManager.getInstance().registerOpenPoint(channelType,MsgSendedSecurityNotifyPointImpl.class);
        // This is assigned only after super() returns. The base constructor reaches only
        // getIMessageHost(), so the view-map getters find it set once construction ends.
        mBcViewMapOpenPoint = new BcViewMapOpenPointImpl(identifier,channelType);
    }

    @Override
    public List<IConversationViewMapOpenPoint> getConversationViewMapOpenPointProviders() {
        return mBcViewMapOpenPoint.getConversationViewMapOpenPointProviders();
    }

    @Override
    public IMessageHost getIMessageHost() {
        // This is first reached from the base constructor, where identifier and channelType are
        // already assigned. Caching the host means inject() hands the message manager the same
        // instance.
        if (mIMessageHost == null){
            mIMessageHost = new BcNewSdkOpenPointImpl(identifier,channelType);
        }
        return mIMessageHost;
    }

    @Override
    public List<IMessageViewMapOpenPoint> getMessageViewMapOpenPointProviders() {
        return mBcViewMapOpenPoint.getMessageViewMapOpenPointProviders();
    }

    @Override
    public IMsgArriveOpenPointProvider getMsgArriveOpenPointProvider() {
        if(mIMsgArriveOpenPointProvider ==  null){
            // Each call to getMessageArriveOpenPoints() builds a fresh list of new instances. The
            // change-receive-target point comes first, then security notify, and the list keeps
            // that order.
            mIMsgArriveOpenPointProvider =  new IMsgArriveOpenPointProvider() {
                @Override
                public List<IMsgArriveOpenPoint> getMessageArriveOpenPoints() {
                    List<IMsgArriveOpenPoint> openPoints = new ArrayList<>();
                    openPoints.add(new MsgArriveChangeConvReceiveTarget(identifier,channelType));
                    openPoints.add(new MsgArriveSecurityNotifyPointImpl(identifier,channelType));
                    return openPoints;
                }
            };
        }
        return mIMsgArriveOpenPointProvider;
    }

    @Override
    public void inject() {
        // super.inject() runs first, so this provider and the message manager are set up before
        // the extra services are registered.
        super.inject();
        GlobalContainer.getInstance().register(NewMessageSaveGoodsOpenPoint.class,identifier,channelType,new NewGoodsOpenProviderImpl(identifier,channelType));
        // The event service is registered by class only, without identifier or channel type, so it
        // is not scoped to this account or channel.
        GlobalContainer.getInstance().register(BcEventService.class,new BcEventServiceImpl());
        // The nick comes from a fresh account lookup at inject time rather than from mAccount. The
        // profile service is given the fixed biz type "im_cc".
        ShopGuideProfileServiceImpl iShopGuideProfileService = new ShopGuideProfileServiceImpl(identifier,channelType,"im_cc",AccountContainer.getInstance().getAccount(identifier).nick());
        GlobalContainer.getInstance().register(IShopGuideProfileService.class,identifier,channelType,iShopGuideProfileService);
    }
}
