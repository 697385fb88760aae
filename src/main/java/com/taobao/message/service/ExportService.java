/*
 * Maps component name strings to the layer and component classes that implement them, as the
 * override of ExportComponentService's lookup. Names are matched exactly by a string switch, and
 * any name not listed yields null. Registering another component therefore needs both a new case
 * and the class import. No instance is created here; only the Class object is returned.
 */
package com.taobao.message.service;

import com.taobao.message.category.headbar.ComponentHeadBar;
import com.taobao.message.category.richbanner.ComponentRichBannerItem;
import com.taobao.message.chatbiz.layer.LiteChatLayer;
import com.taobao.message.chatbiz.taofriend.ComponentAddFriend;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.official.component.menu.OfficialMenuComponent;
import com.taobao.message.official.component.recommend.OfficialRecommendComponent;
import com.taobao.message.official.layer.OfficialChatLayer;
import com.taobao.message.official.layer.OfficialFeedLayer;
import com.taobao.message.ui.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.ui.audioinput.AudioRecordComponent;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.category.ComponentCategoryList;
import com.taobao.message.ui.category.view.banner.ComponentBannerItem;
import com.taobao.message.ui.category.view.conversation.ComponentConversationItem;
import com.taobao.message.ui.category.view.error.ComponentErrorItem;
import com.taobao.message.ui.category.view.head.ComponentCategoryHead;
import com.taobao.message.ui.category.view.head.ComponentHeadItem;
import com.taobao.message.ui.category.view.head.ComponentHeadItem2;
import com.taobao.message.ui.category.view.title.ComponentTitleItem;
import com.taobao.message.ui.chatinput.ChatInputOpenComponent;
import com.taobao.message.ui.expression.ExpressionComponent;
import com.taobao.message.ui.layer.CategoryLayer;
import com.taobao.message.ui.layer.CategoryListLayer;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.layer.ChatWeexLayer;
import com.taobao.message.ui.layer.TNodeSettingLayer;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.view.extend.custom.redpackagehint.RedpackageHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.degrade.DegradeMessageView;
import com.taobao.message.ui.messageflow.view.extend.dynamic.DynamicMessageView;
import com.taobao.message.ui.messageflow.view.extend.filetransfer.FileMessageView;
import com.taobao.message.ui.messageflow.view.extend.geo.GeoMessageView;
import com.taobao.message.ui.messageflow.view.extend.image.ImageMessageView;
import com.taobao.message.ui.messageflow.view.extend.system.SystemMessageView;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.ui.messageflow.view.extend.video.VideoMessageView;
import com.taobao.message.ui.recentimage.RecentImageComponent;
import com.taobao.message.uibiz.goods.GoodsMessageView;

public class ExportService extends ExportComponentService {

    public ExportService() {
    }

    /**
     * A switch on a String throws NullPointerException for a null name, so callers must not pass
     * null. Matching is case-sensitive, so "component.message.chat.audioRecord" works while an
     * all-lowercase spelling returns null.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {

        switch (name) {
            // Keys beginning with "layer." map to layer classes, and the remaining keys map to
            // component or message view classes.
            case "layer.message.category.category":
                return CategoryLayer.class;
            case "layer.message.category.list":
                return CategoryListLayer.class;
            case "layer.message.chat.chat":
                return ChatLayer.class;
            // The "layer.key.base." keys map to layers from the container UI layer package rather
            // than the message UI packages.
            case "layer.key.base.common":
                return CommonLayer.class;
            case "layer.key.base.weex":
                return WeexLayer.class;
            // "layer.key.chat.weex" and "layer.key.base.weex" are distinct keys returning
            // different classes, ChatWeexLayer and WeexLayer.
            case "layer.key.chat.weex":
                return ChatWeexLayer.class;
            case "layer.message.tnode.config":
                return TNodeSettingLayer.class;
            // "layer.message.chat.layer" returns LiteChatLayer, while "layer.message.chat.chat"
            // above returns ChatLayer; the two names are easy to confuse.
            case "layer.message.chat.layer":
                return LiteChatLayer.class;
            case "layer.message.official.chat":
                return OfficialChatLayer.class;
            case "layer.message.official.feed":
                return OfficialFeedLayer.class;
            case "component.message.official.menu":
                return OfficialMenuComponent.class;
            // The "component.key.base." keys return container UI components: background, Weex and
            // navigation bar header.
            case "component.key.base.bg":
                return BackgroundComponent.class;
            case "component.key.base.weex":
                return WeexComponent.class;
            case "component.key.base.naviBar":
                return HeaderComponent.class;
            // Each "component.message.flowItem." key selects the view class for one kind of
            // message flow item. A kind with no case here gets null rather than a fallback view,
            // even though a degrade view is registered under its own key.
            case "component.message.flowItem.image":
                return ImageMessageView.class;
            case "component.message.flowItem.video":
                return VideoMessageView.class;
            case "component.message.flowItem.geo":
                return GeoMessageView.class;
            case "component.message.flowItem.dynamic":
                return DynamicMessageView.class;
            case "component.message.flowItem.system":
                return SystemMessageView.class;
            case "component.message.flowItem.goods":
                return GoodsMessageView.class;
            case "component.message.flowItem.degrade":
                return DegradeMessageView.class;
            case "component.message.flowItem.redpackagehint":
                return RedpackageHintMessageView.class;
            case "component.message.flowItem.file":
                return FileMessageView.class;
            case "component.message.flowItem.unitcenter":
                return UnitCenterMessageView.class;


            // The "component.message.category." keys return the item and container components of
            // the category list.
            case "component.message.category.error":
                return ComponentErrorItem.class;
            case "component.message.category.conversation":
                return ComponentConversationItem.class;
            case "component.message.category.title":
                return ComponentTitleItem.class;
            case "component.message.category.headitem":
                return ComponentHeadItem.class;
            // "headitem" and "headitem2" return separate classes, ComponentHeadItem and
            // ComponentHeadItem2.
            case "component.message.category.headitem2":
                return ComponentHeadItem2.class;
            case "component.message.category.banner":
                return ComponentBannerItem.class;
            // "richbanner" returns a class from the category richbanner package, separate from the
            // plain "banner" item class.
            case "component.message.category.richbanner":
                return ComponentRichBannerItem.class;
            case "component.message.category.list":
                return ComponentCategoryList.class;
            case "component.message.category.head":
                return ComponentCategoryHead.class;
            case "component.message.category.headbar":
                return ComponentHeadBar.class;

            // This key has no dotted prefix and is spelled exactly as written, so lookups must use
            // this exact string.
            case "OfficalRecommend":
                return OfficialRecommendComponent.class;

            // "MessageFlowWithInput" and "flow" are separate keys returning different classes; the
            // first combines the message flow with input, the second is the flow alone.
            case "component.message.chat.MessageFlowWithInput":
                return MessageFlowWithInputOpenComponent.class;
            case "component.message.chat.flow":
                return MessageFlowOpenComponent.class;
            case "component.message.chat.input":
                return ChatInputOpenComponent.class;
            case "component.message.chat.audioRecord" :
                return AudioRecordComponent.class;
            case "component.message.chat.audioFloat" :
                return AudioFloatOpenComponent.class;
            case "component.message.chat.expression" :
                return ExpressionComponent.class;
            case "component.message.chat.recentImage" :
                return RecentImageComponent.class;
            case "component.message.chat.addFriend" :
                return ComponentAddFriend.class;
            // Any unlisted name returns null, so the caller must handle null for names it does not
            // know.
            default:
                return null;
        }

    }

}
