/*
 * Registers card support for the message flow into shared singletons: action parsers by key, one
 * WXActionService per account and biz type, resource preload processors by message-type key, view
 * converters by message type, and a mapping from a message to a list item name. It has no fields
 * of its own. delayInit, initPreLoadProcessor and injectDependencies are separate entry points,
 * and each writes only into the registries it calls. Most registrations check for an existing
 * entry first, so an entry registered earlier keeps priority over these defaults.
 */
package com.taobao.message.chat.component.messageflow.view.extend;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.preload.MessageResProcessorManager;
import com.taobao.message.chat.component.messageflow.view.extend.coupon.CouponMessageConvert;
import com.taobao.message.chat.component.messageflow.view.extend.custom.CustomMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHint;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsFocusMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsImageProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.goods.ShareGoodsMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.goods.UrlGoodsMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.OfficialMessageSetConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.OfficialSystemMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialADCardMessageResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialNotifyCardResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor.OfficialOnePlusNMessageResProcessor;
import com.taobao.message.chat.component.messageflow.view.extend.order.OrderMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DXCompatAdvMessageConvert;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.WeexMessageConverter;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WxActionSpanClickFeature;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.EventNode;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Mtop;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Multiaction;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.TB;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.UIWidget;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.UT;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Video;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Weex;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.h5;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.p2pconversation;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.p2sconversation;
import com.taobao.message.chat.message.image.ImageAndVideoMessageResProcessor;
import com.taobao.message.chat.message.text.TextMessageConverter;
import com.taobao.message.container.annotation.annotaion.ModuleTag;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.ui.precompile.BasicCardPkgExportCRegister;

import java.util.Arrays;
import java.util.List;

@ModuleTag(name = "com.taobao.message.ui.precompile.BasicCardPkg")
public class BasicCardPkgModule {
    /**
     * Gets the current account identifier, makes sure a service exists for it under each of four
     * biz types, then binds the default action parsers.
     */
    public static void delayInit() {
        //初始化默认动态卡片，以及原有的卡片。
        String accountId = TaoIdentifierProvider.getIdentifier();
        initDynamicCard(accountId, "im_cc");
        initDynamicCard(accountId, "im_bc");
        initDynamicCard(accountId, "imba");
        initDynamicCard(accountId, "im_dingtalk");
        initDefaultActionRule();
    }

    @Deprecated
    public static void initDefaultActionRule() {
        // The containsAction check keeps a parser already bound under this key, so these defaults
        // fill only empty keys.
        if (!ActionRuleManager.getInstance().containsAction("p2sconversation")) {
            ActionRuleManager.getInstance().bindActionParser("p2sconversation", new p2sconversation());
        }
        // This key is bound without the containsAction check that the other keys get, so it is
        // always passed to bindActionParser.
        ActionRuleManager.getInstance().bindActionParser("p2pconversation", new p2pconversation());

        if(!ActionRuleManager.getInstance().containsAction("multiaction")){
            ActionRuleManager.getInstance().bindActionParser("multiaction",new Multiaction());
        }

        if(!ActionRuleManager.getInstance().containsAction("uiwidget")){
            ActionRuleManager.getInstance().bindActionParser("uiwidget",new UIWidget());
        }

        if(!ActionRuleManager.getInstance().containsAction("ut")){
            ActionRuleManager.getInstance().bindActionParser("ut",new UT());
        }

        if(!ActionRuleManager.getInstance().containsAction("weex")){
            ActionRuleManager.getInstance().bindActionParser("weex",new Weex());
        }

        if(!ActionRuleManager.getInstance().containsAction("mtop")){
            ActionRuleManager.getInstance().bindActionParser("mtop",new Mtop());
        }

        if(!ActionRuleManager.getInstance().containsAction("video")){
            ActionRuleManager.getInstance().bindActionParser("video",new Video());
        }

        if(!ActionRuleManager.getInstance().containsAction("tb")){
            ActionRuleManager.getInstance().bindActionParser("tb",new TB());
        }

        if(!ActionRuleManager.getInstance().containsAction("h5")){
            ActionRuleManager.getInstance().bindActionParser("h5",new h5());
        }

        if(!ActionRuleManager.getInstance().containsAction("eventNode")){
            ActionRuleManager.getInstance().bindActionParser("eventNode",new EventNode());
        }
    }

    @Deprecated
    public static void initDynamicCard(String accountId, String bizType) {
        // getWithoutInit looks the service up without creating it; a new WXActionService is
        // registered only when none exists. Example: calling delayInit twice for the same account
        // registers four services, not eight.
        if (DelayInitContainer.getInstance().getWithoutInit(IWXActionService.class, accountId, bizType) == null) {
            DelayInitContainer.getInstance().register(IWXActionService.class, accountId, bizType,
                    new WXActionService(accountId, bizType));
        }
    }

    public static void initPreLoadProcessor() {
        // One processor instance serves both keys. Keys are strings, so String.valueOf(65) is
        // "65".
        ImageAndVideoMessageResProcessor processor = new ImageAndVideoMessageResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(processor, String.valueOf(65));
        MessageResProcessorManager.getInstance().putProcessor(processor, String.valueOf(64));

        OfficialNotifyCardResProcessor officialNotifyCardResProcessor = new OfficialNotifyCardResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(officialNotifyCardResProcessor, "21012");

        OfficialADCardMessageResProcessor officialADCardMessageResProcessor = new OfficialADCardMessageResProcessor();
        // "20" + "" is simply the key "20".
        MessageResProcessorManager.getInstance().putProcessor(officialADCardMessageResProcessor, "20" + "");

        OfficialOnePlusNMessageResProcessor oneplusn = new OfficialOnePlusNMessageResProcessor();
        MessageResProcessorManager.getInstance().putProcessor(oneplusn, "7");


        // One image processor instance is shared by keys "111" and "101".
        ShareGoodsImageProcessor shareGoodsImageProcessor = new ShareGoodsImageProcessor();
        MessageResProcessorManager.getInstance().putProcessor(shareGoodsImageProcessor,"111");
        MessageResProcessorManager.getInstance().putProcessor(shareGoodsImageProcessor,"101");
    }


    public static void injectDependencies() {
        // Runs the generated register step first, then the message converters and item names, then
        // adds the span click extension.
        BasicCardPkgExportCRegister.register();
        registerMessage();
        /*************** 卡片行为 **************/
        GlobalCustomFacade.getInstance().addChatExtension(new WxActionSpanClickFeature());
    }


    private static void registerMessage() {
        // configMessage ties one message type to its converter.
        MessageViewConverter.configMessage(115, new CouponMessageConvert());

        MessageViewConverter.configMessage(109, new CustomMessageConverter());

        MessageViewConverter.configMessage(129, new DynamicMessageConverter());

        MessageViewConverter.configMessage(111, new ShareGoodsMessageConverter());

        MessageViewConverter.configMessage(118, new GoodsFocusMessageConverter());

        // Type 101 gets a list of three converters, kept in the order URL goods, order, text.
        List<ITypeMessageConverter> convertList = Arrays.asList((ITypeMessageConverter)new UrlGoodsMessageConverter(), new OrderMessageConverter(), new TextMessageConverter());
        MessageViewConverter.configMessage(101, convertList);

        MessageViewConverter.configMessage(12, new OfficialSystemMessageConverter());
        // A single instance is shared by all fifteen types registered below.
        OfficialMessageSetConverter officialMessageSetConverter = new OfficialMessageSetConverter();
        MessageViewConverter.configMessage(2, officialMessageSetConverter);
        MessageViewConverter.configMessage(3, officialMessageSetConverter);
        MessageViewConverter.configMessage(7, officialMessageSetConverter);
        MessageViewConverter.configMessage(4, officialMessageSetConverter);
        MessageViewConverter.configMessage(31, officialMessageSetConverter);
        MessageViewConverter.configMessage(32, officialMessageSetConverter);
        MessageViewConverter.configMessage(33, officialMessageSetConverter);
        MessageViewConverter.configMessage(21012, officialMessageSetConverter);
        MessageViewConverter.configMessage(20001, officialMessageSetConverter);
        MessageViewConverter.configMessage(20, officialMessageSetConverter);
        MessageViewConverter.configMessage(66, officialMessageSetConverter);
        MessageViewConverter.configMessage(67, officialMessageSetConverter);
        MessageViewConverter.configMessage(1, officialMessageSetConverter);
        MessageViewConverter.configMessage(65, officialMessageSetConverter);
        MessageViewConverter.configMessage(64, officialMessageSetConverter);
        MessageViewConverter.configMessage(503, new TemplateMessageConverter());

        // Types 141 and 110 each get their own WeexMessageConverter instance.
        MessageViewConverter.configMessage(141, new WeexMessageConverter());
        MessageViewConverter.configMessage(110, new WeexMessageConverter());

        // Added through addAdvConverter, separately from the per-type converters above.
        MessageViewConverter.addAdvConverter(new DXCompatAdvMessageConvert());

        // Types 111, 129, 503, 118, 115, 114 and 120 map to fixed names. Any other type first
        // checks whether its content is a MergeForward, and only then checks for type 109.
        ComponentMapping.configComponentMapping(new IGetItemNameListener() {
            @Override
            public String getItemName(MessageVO message) {
                int type = message.msgType;
                if (type == 111) {
                    return "component.message.flowItem.sepC1";
                }else if(type == 129){
                    return "component.message.flowItem.dynamic";
                }else if(type == 503){
                    return "component.message.flowItem.template";
                }else if(type == 118){
                    return "component.message.flowItem.goods";
                }else if(type == 115){
                    return "component.message.flowItem.sepB1";
                }else if(type == 114){
                    return "component.message.flowItem.sepA1";
                }else if(type == 120){
                    return "component.message.flowItem.sepB2";
                }else {
                    // The MergeForward check comes before the 109 check, so any type not listed
                    // above that carries MergeForward content gets the merge-forward name.
                    Object content = message.content;
                    if(content instanceof MergeForward){
                        return "component.message.flowItem.mergeForwardMessage";
                    } else if(type == 109){
                        if(content instanceof VideoVoiceChatHint){
                            return CustomMsgHandler.getItemName(message,((VideoVoiceChatHint) content).getCustomMsgExtType() );
                        } else if(content instanceof LastViewHint){
                            return CustomMsgHandler.getItemName(message,((LastViewHint) content).getCustomMsgExtType() );
                        }
                    }
                }
                // Example: type 114 returns "component.message.flowItem.sepA1", while type 109
                // with any other content, or any unlisted type without MergeForward content, falls
                // through to null.
                return null;
            }
        });
    }
}
