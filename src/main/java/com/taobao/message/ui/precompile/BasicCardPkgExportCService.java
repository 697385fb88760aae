/*
 * Resolves a component key string to its view class for the basic card package, overriding the
 * ExportComponentService name lookup. getClassByName is a single switch over the same 28 keys that
 * BasicCardPkgExportCRegister preloads and puts into ClassPool. Each key maps to the same class in
 * both places, so the two must change together. Unknown keys return null, and the class holds no
 * state.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward.MergeForwardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VoiceHintMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.goods.GoodsMessageView;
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
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;

/**
 * Adds no fields; its only behaviour is the lookup override.
 */
public class BasicCardPkgExportCService extends ExportComponentService{


    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // A Java string switch calls hashCode on name, so a null name throws NullPointerException
        // instead of returning null.
        switch (name) {
            // For example, "component.message.flowItem.goods" returns GoodsMessageView.class,
            // while "component.message.flowItem.Goods" matches no case and ends at the null return
            // below.
            case "component.message.flowItem.goods":
                return GoodsMessageView.class;
            // The official card cases run from here through the feed card.
            // "component.message.official.menu" is not among them and resolves only through
            // OfficialExportCService.
            case "component.message.official.ad.card":
                return OfficialAdCardMessageView.class;
            case "component.message.official.one.plus.n.card":
                return OfficialOnePlusNCardMessageView.class;
            case "component.message.official.compat.def.card":
                return OfficialCompatDefCardMessageView.class;
            case "component.message.official.compat.cc.card":
                return OfficialCompatCCCardMessageView.class;
            case "component.message.official.text.card":
                return OfficialTextCardMessageView.class;
            case "component.message.official.normal.card":
                return OfficialNormalCardMessageView.class;
            case "component.message.official.single.card":
                return OfficialSingleCardMessageView.class;
            case "component.message.official.text.func.card":
                return OfficialTextFuncCardMessageView.class;
            case "component.message.official.brand.card":
                return OfficialBrandCardMessageView.class;
            case "component.message.official.feed.card":
                return OfficialFeedCardMessageView.class;
            case "component.message.flowItem.unitcenter":
                return UnitCenterMessageView.class;
            case "component.message.flowItem.dynamic":
                return DynamicMessageView.class;
            case "component.message.flowItem.voicehint":
                return VoiceHintMessageView.class;
            case "component.message.flowItem.videohint":
                return VideoHintMessageView.class;
            case "component.message.flowItem.mergeForwardMessage":
                return MergeForwardMessageView.class;
            case "component.message.flowItem.lastviewhint":
                return LastViewHintMessageView.class;
            case "component.message.flowItem.template":
                return TemplateMessageView.class;
            // sepC2 and sepC3 return Specification-named classes and the other sep cases return
            // Sepcification-named ones, exactly as in the register class.
            case "component.message.flowItem.sepD2":
                return SepcificationD2MessageView.class;
            case "component.message.flowItem.sepC2":
                return SpecificationC2MessageView.class;
            case "component.message.flowItem.sepB1":
                return SepcificationB1MessageView.class;
            case "component.message.flowItem.sepB2":
                return SepcificationB2MessageView.class;
            case "component.message.flowItem.sepC1":
                return SepcificationC1MessageView.class;
            case "component.message.flowItem.sepA1":
                return SepcificationA1MessageView.class;
            case "component.message.flowItem.sepH3":
                return SepcificationH3MessageView.class;
            case "component.message.flowItem.sepA2":
                return SepcificationA2MessageView.class;
            case "component.message.flowItem.sepC3":
                return SpecificationC3MessageView.class;
            // The only "component.key" case; every other key here starts with "component.message".
            case "component.key.base.jsi":
                return JSIComponent.class;
            // Breaking out rather than returning lets every unmatched key share the single null
            // return below.
            default:
                break;
        }
        // Reached for every key with no case, so callers must handle a null class.
        return null;
    }
}
