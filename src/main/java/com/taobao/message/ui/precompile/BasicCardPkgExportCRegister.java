/*
 * Registers the basic message card components in the dynamic ClassPool under string keys, and
 * registers extra component features with ComponentExtensionManager. preload passes each key, with
 * the application context, to ClassPool.preload. register maps the same keys to their view classes
 * and adds six feature extensions. Both methods use the same 28 keys in the same order, and each
 * key is also a case in BasicCardPkgExportCService.getClassByName. Adding or renaming a card
 * therefore means changing all three lists with exactly the same string. Both methods are static
 * and keep no state of their own; everything goes into the shared ClassPool and
 * ComponentExtensionManager instances.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.chat.component.messageflow.view.extend.compat.ChatUTFeature;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward.MergeForwardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VoiceHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.goods.OnGoodsResultFeature;
import com.taobao.message.chat.component.messageflow.view.extend.goods.OnUrlGoodsResultFeature;
import com.taobao.message.chat.component.messageflow.view.extend.goods.TextViewHandlerFeature;
import com.taobao.message.chat.component.messageflow.view.extend.official.advertising.OfficialAdCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.cc.OfficialCompatCCCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.def.OfficialCompatDefCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.feed.OfficialFeedCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.normal.OfficialNormalCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.single.OfficialSingleCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.OfficialTextCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.shop.OnShopResultFeature;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SepcificationA1MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SepcificationA2MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SepcificationB1MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SepcificationB2MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SepcificationC1MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SepcificationD2MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SepcificationH3MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.SpecificationC2MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.specification.c3.SpecificationC3MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi.JSIComponent;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WxActionSpanClickFeature;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;

public class BasicCardPkgExportCRegister {

    /**
     * Passes only keys, no classes, so each string must match its put call in register character
     * for character.
     */
    public static void preload() {
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.goods");
        // The ten "component.message.official" card keys run from here through the feed card. The
        // menu key with the same prefix is handled in OfficialExportCRegister instead.
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.ad.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.one.plus.n.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.compat.def.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.compat.cc.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.text.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.normal.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.single.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.text.func.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.brand.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.feed.card");
        // The plain flowItem keys follow: unit center, dynamic, voice and video hints, merged
        // forward, last view hint and template.
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.unitcenter");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.dynamic");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.voicehint");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.videohint");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.mergeForwardMessage");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.lastviewhint");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.template");
        // The variant keys come in the same order as in register: D2, C2, B1, B2, C1, A1, H3, A2,
        // C3.
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepD2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepC2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepB1");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepB2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepC1");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepA1");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepH3");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepA2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepC3");
        // The only key under "component.key" rather than "component.message"; register maps it to
        // JSIComponent.
        ClassPool.instance().preload(Env.getApplication(), "component.key.base.jsi");
    }
    
    /**
     * Each put goes to the same ClassPool.instance() that preload used. After this runs, a key
     * such as "component.message.flowItem.goods" resolves in the pool to GoodsMessageView.class.
     */
    public static void register(){
        ClassPool.instance().put("component.message.flowItem.goods", GoodsMessageView.class);
        // The official card classes each come from their own sub-package under "official",
        // following the key order used in preload.
        ClassPool.instance().put("component.message.official.ad.card", OfficialAdCardMessageView.class);
        ClassPool.instance().put("component.message.official.one.plus.n.card", OfficialOnePlusNCardMessageView.class);
        ClassPool.instance().put("component.message.official.compat.def.card", OfficialCompatDefCardMessageView.class);
        ClassPool.instance().put("component.message.official.compat.cc.card", OfficialCompatCCCardMessageView.class);
        ClassPool.instance().put("component.message.official.text.card", OfficialTextCardMessageView.class);
        ClassPool.instance().put("component.message.official.normal.card", OfficialNormalCardMessageView.class);
        ClassPool.instance().put("component.message.official.single.card", OfficialSingleCardMessageView.class);
        ClassPool.instance().put("component.message.official.text.func.card", OfficialTextFuncCardMessageView.class);
        ClassPool.instance().put("component.message.official.brand.card", OfficialBrandCardMessageView.class);
        ClassPool.instance().put("component.message.official.feed.card", OfficialFeedCardMessageView.class);
        ClassPool.instance().put("component.message.flowItem.unitcenter", UnitCenterMessageView.class);
        ClassPool.instance().put("component.message.flowItem.dynamic", DynamicMessageView.class);
        ClassPool.instance().put("component.message.flowItem.voicehint", VoiceHintMessageView.class);
        ClassPool.instance().put("component.message.flowItem.videohint", VideoHintMessageView.class);
        ClassPool.instance().put("component.message.flowItem.mergeForwardMessage", MergeForwardMessageView.class);
        ClassPool.instance().put("component.message.flowItem.lastviewhint", LastViewHintMessageView.class);
        ClassPool.instance().put("component.message.flowItem.template", TemplateMessageView.class);
        // Class names are used as spelled. sepC2 and sepC3 map to Specification-named classes and
        // the other sep keys map to Sepcification-named ones, so copy the exact class name when
        // adding a variant.
        ClassPool.instance().put("component.message.flowItem.sepD2", SepcificationD2MessageView.class);
        ClassPool.instance().put("component.message.flowItem.sepC2", SpecificationC2MessageView.class);
        ClassPool.instance().put("component.message.flowItem.sepB1", SepcificationB1MessageView.class);
        ClassPool.instance().put("component.message.flowItem.sepB2", SepcificationB2MessageView.class);
        ClassPool.instance().put("component.message.flowItem.sepC1", SepcificationC1MessageView.class);
        ClassPool.instance().put("component.message.flowItem.sepA1", SepcificationA1MessageView.class);
        ClassPool.instance().put("component.message.flowItem.sepH3", SepcificationH3MessageView.class);
        ClassPool.instance().put("component.message.flowItem.sepA2", SepcificationA2MessageView.class);
        // The sepC3 class lives in the "specification.c3" sub-package, unlike the other variants.
        ClassPool.instance().put("component.message.flowItem.sepC3", SpecificationC3MessageView.class);
        // JSIComponent comes from the unitcenter package even though its key is not a flowItem
        // key.
        ClassPool.instance().put("component.key.base.jsi", JSIComponent.class);
        // The six feature extensions are added after all classes are put. Each call creates a new
        // instance, so calling register twice adds each feature twice unless
        // ComponentExtensionManager drops repeats.
        ComponentExtensionManager.instance().addExtension(new TextViewHandlerFeature());
        // The URL-based and the plain goods result features are both added, next to
        // TextViewHandlerFeature from the same goods package.
        ComponentExtensionManager.instance().addExtension(new OnUrlGoodsResultFeature());
        ComponentExtensionManager.instance().addExtension(new OnGoodsResultFeature());
        ComponentExtensionManager.instance().addExtension(new ChatUTFeature());
        ComponentExtensionManager.instance().addExtension(new WxActionSpanClickFeature());
        // The shop result feature is added even though no shop view class is put above.
        ComponentExtensionManager.instance().addExtension(new OnShopResultFeature());
    }
}
