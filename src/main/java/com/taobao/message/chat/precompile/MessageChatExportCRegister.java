/*
 * Fills the container's class pool and extension manager for the chat module. preload() hands
 * ClassPool a list of names. register() binds names to component, layer, message view and menu
 * plugin classes, then adds one new instance of each chat extension to ComponentExtensionManager.
 * Both methods are static and keep no state of their own, so all their effect lands in those two
 * singletons. The names are plain strings: a name configured elsewhere resolves to a class here
 * only if it matches one of these keys exactly.
 */
package com.taobao.message.chat.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.ui.category.view.banner.ComponentBannerItem;
import com.taobao.message.ui.category.view.conversation.ComponentConversationItem;
import com.taobao.message.chat.component.category.view.error.ComponentErrorItem;
import com.taobao.message.ui.category.view.title.ComponentTitleItem;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.chat.ConversationTitleFeature;
import com.taobao.message.chat.component.chatinput.NavPanelUrlFeature;
import com.taobao.message.chat.component.chatinput.feature.draft.DraftFeature;
import com.taobao.message.chat.component.composeinput.DisableExpressionFeature;
import com.taobao.message.chat.component.composeinput.DisableGifSearchBtnFeature;
import com.taobao.message.chat.component.composeinput.ExpressionFeature;
import com.taobao.message.chat.component.composeinput.dynamic.DynamicInputFeature;
import com.taobao.message.chat.component.messageflow.menuitem.AddExpressionMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.DeleteMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.ForwardMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageFlowMenuFeature;
import com.taobao.message.chat.component.messageflow.menuitem.RevokeMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.TimeMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.report.ReportMenuPlugin;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.WxActionSpanClickFeature;
import com.taobao.message.chat.facade.CommonExtraFeatureSet;
import com.taobao.message.chat.facade.IMFeatureSet;
import com.taobao.message.chat.message.audio.AudioMessageView;
import com.taobao.message.chat.message.audio.menu.AudioTurnTextMenuPlugin;
import com.taobao.message.chat.message.degrade.DegradeMessageView;
import com.taobao.message.chat.message.image.ImageMessageView;
import com.taobao.message.chat.message.image.ImageSendFeature;
import com.taobao.message.chat.message.image.MediaClickFeature;
import com.taobao.message.chat.message.text.TextMessageView;
import com.taobao.message.chat.message.text.menu.TextCopyMenuPlugin;
import com.taobao.message.chat.message.text.spanclick.ChatSpanClickFeature;
import com.taobao.message.chat.message.video.VideoMessageView;
import com.taobao.message.chat.message.video.VideoSendFeature;
import com.taobao.message.chatbiz.feature.set.CCFeatureSet;
import com.taobao.message.uibiz.chat.BCExtraFeatureSet;
import com.taobao.message.uibiz.chat.BCFeatureSet;
import com.taobao.message.uibiz.chat.associateinput.AssociationFeature;
import com.taobao.message.uibiz.chat.pass.BCEventFeature;
import com.taobao.message.uibiz.chat.pass.BcReLoginFeature;
import com.taobao.message.uibiz.chat.pass.BcDisturbNoticeAndBypassFeature;
import com.taobao.message.uibiz.chat.feature.LoginCallbackFeature;
import com.taobao.message.uibiz.chat.feature.MsgReadFeature;
import com.taobao.message.uibiz.chat.feature.SecurityActionFeature;

/**
 * The chat module's export register (what @ExportComponent(register = true) and @ExportExtension give):
 * the layers, components and message views by name, and the chat extensions. The category items are
 * the message center's compiled copies (ui/category). Not in the build, so not registered here (the
 * README says why): the DX conversation item, the merged-forward list layer, the official card and
 * specification card views, the quoted-text message view, the title event
 * and UT extensions.
 */
public class MessageChatExportCRegister {

    /**
     * Passes each name, with the application taken from Env on every line, to ClassPool.preload,
     * one call per name in the order listed. It takes only names, so it can list entries that
     * register() below does not put, such as the audio float, the category list and the official
     * cards.
     */
    public static void preload() {
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.audioFloat");
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.audioRecord");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.list");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.banner");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.conversation");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.conversation2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.error");
        ClassPool.instance().preload(Env.getApplication(), "component.message.category.title");
        // This chat layer name is the same key that register() binds to ChatLayer.
        ClassPool.instance().preload(Env.getApplication(), "layer.message.chat.chat");
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.input");
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.MessageFlowWithInput");
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.expression");
        ClassPool.instance().preload(Env.getApplication(), "layer.message.list.chat");
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.");
        // The official card names form one group, and register() puts no class under any of them.
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.ad.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.brand.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.compat.def.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.single.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.text.card");
        ClassPool.instance().preload(Env.getApplication(), "component.message.official.text.func.card");
        // The flowItem sep names are likewise preloaded by name only; register() binds none of
        // them.
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepA2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepB1");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepB2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepC1");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepD2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepH3");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.sepC2");
        ClassPool.instance().preload(Env.getApplication(), "component.message.chat.recentImage");
        // Of the flowItem message names from here on, register() binds audio, degrade, image, text
        // and video to their message views, while recentImage and quoteText are only preloaded.
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.audio");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.degrade");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.image");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.quoteText");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.text");
        ClassPool.instance().preload(Env.getApplication(), "component.message.flowItem.video");
    }

    /**
     * Binds each key to its class in ClassPool, then adds the extensions. Every call builds fresh
     * extension instances with new, so calling it again hands a second set of objects to the
     * manager.
     */
    public static void register() {
        // Of the component names preloaded above, only audioRecord is bound here; the audio float,
        // input, expression and message flow names get no class in this method.
        ClassPool.instance().put("component.message.chat.audioRecord", AudioRecordComponent.class);
        // The category item keys map to list item classes: banner, conversation and title come
        // from the ui.category packages, and error comes from the chat module's own category
        // package. conversation2 is preloaded but gets no entry.
        ClassPool.instance().put("component.message.category.banner", ComponentBannerItem.class);
        ClassPool.instance().put("component.message.category.conversation", ComponentConversationItem.class);
        ClassPool.instance().put("component.message.category.error", ComponentErrorItem.class);
        ClassPool.instance().put("component.message.category.title", ComponentTitleItem.class);
        // ChatLayer is the only layer bound here; the list layer name preloaded above gets none.
        ClassPool.instance().put("layer.message.chat.chat", ChatLayer.class);
        // All the menu plugin keys share the component.message.menuitem prefix, which preload()
        // never names, so these classes are bound without being preloaded.
        ClassPool.instance().put("component.message.menuitem.audioturntext", AudioTurnTextMenuPlugin.class);
        // Each flowItem key here matches a name that preload() lists, tying the message kinds
        // audio, degrade, image, text and video to their view classes.
        ClassPool.instance().put("component.message.flowItem.degrade", DegradeMessageView.class);
        ClassPool.instance().put("component.message.flowItem.image", ImageMessageView.class);
        ClassPool.instance().put("component.message.flowItem.video", VideoMessageView.class);
        ClassPool.instance().put("component.message.flowItem.audio", AudioMessageView.class);
        ClassPool.instance().put("component.message.flowItem.text", TextMessageView.class);
        ClassPool.instance().put("component.message.menuitem.textcopy", TextCopyMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.delete", DeleteMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.revoke", RevokeMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.forward", ForwardMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.addexpression", AddExpressionMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.time", TimeMenuPlugin.class);
        ClassPool.instance().put("component.message.menuitem.report", ReportMenuPlugin.class);
        // Extensions are added in this order, each as a single new instance, and the manager gets
        // no key along with it.
        ComponentExtensionManager.instance().addExtension(new ConversationTitleFeature());
        ComponentExtensionManager.instance().addExtension(new NavPanelUrlFeature());
        ComponentExtensionManager.instance().addExtension(new DraftFeature());
        ComponentExtensionManager.instance().addExtension(new DisableExpressionFeature());
        ComponentExtensionManager.instance().addExtension(new DisableGifSearchBtnFeature());
        ComponentExtensionManager.instance().addExtension(new ExpressionFeature());
        ComponentExtensionManager.instance().addExtension(new DynamicInputFeature());
        ComponentExtensionManager.instance().addExtension(new MessageFlowMenuFeature());
        ComponentExtensionManager.instance().addExtension(new WxActionSpanClickFeature());
        // Feature sets are added the same way as single features, through addExtension.
        ComponentExtensionManager.instance().addExtension(new CommonExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new IMFeatureSet());
        ComponentExtensionManager.instance().addExtension(new ImageSendFeature());
        ComponentExtensionManager.instance().addExtension(new MediaClickFeature());
        ComponentExtensionManager.instance().addExtension(new ChatSpanClickFeature());
        ComponentExtensionManager.instance().addExtension(new VideoSendFeature());
        // The CC and BC feature sets and the features after them come from the chatbiz and uibiz
        // packages rather than from the chat module itself.
        ComponentExtensionManager.instance().addExtension(new CCFeatureSet());
        ComponentExtensionManager.instance().addExtension(new BCFeatureSet());
        ComponentExtensionManager.instance().addExtension(new BCExtraFeatureSet());
        ComponentExtensionManager.instance().addExtension(new AssociationFeature());
        ComponentExtensionManager.instance().addExtension(new BCEventFeature());
        ComponentExtensionManager.instance().addExtension(new BcReLoginFeature());
        ComponentExtensionManager.instance().addExtension(new BcDisturbNoticeAndBypassFeature());
        ComponentExtensionManager.instance().addExtension(new SecurityActionFeature());
        ComponentExtensionManager.instance().addExtension(new MsgReadFeature());
        ComponentExtensionManager.instance().addExtension(new LoginCallbackFeature());
        // Written with its full package name because the file has no import for it.
        ComponentExtensionManager.instance().addExtension(new com.taobao.message.chatbiz.feature.cc.RelationTitleFeature());
    }
}
