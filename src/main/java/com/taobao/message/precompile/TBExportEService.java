/*
 * Registers one new instance of every chat feature and feature set imported here with the
 * extension manager returned by ComponentExtensionManager.instance(), all through a single static
 * register method that takes no input and keeps no state of its own. The calls run one after
 * another with no branching, so the extensions reach addExtension in exactly the written order.
 * They are grouped roughly by source package: cc first, then multi with the feature sets, then bc,
 * then dtalk, fifty-four registrations in all. Nothing here checks for duplicates, so whether a
 * second call to register adds everything again depends on addExtension.
 */
package com.taobao.message.precompile;

import com.taobao.message.chatbiz.feature.bc.AssociationFeature;
import com.taobao.message.chatbiz.feature.bc.BCBaseFeature;
import com.taobao.message.chatbiz.feature.bc.BCHeadClickFeature;
import com.taobao.message.chatbiz.feature.bc.InputStatusFeature;
import com.taobao.message.chatbiz.feature.bc.LoginCallbackFeature;
import com.taobao.message.chatbiz.feature.bc.MsgReadFeature;
import com.taobao.message.chatbiz.feature.bc.OnUrlGoodsResultFeature;
import com.taobao.message.chatbiz.feature.bc.SecurityActionFeature;
import com.taobao.message.chatbiz.feature.bc.VideoChatFeature;
import com.taobao.message.chatbiz.feature.cc.CCBaseFeature;
import com.taobao.message.chatbiz.feature.cc.CardLikeFeature;
import com.taobao.message.chatbiz.feature.cc.EnterShopTitleFeature;
import com.taobao.message.chatbiz.feature.cc.ExpressionDownloadFeature;
import com.taobao.message.chatbiz.feature.cc.GroupAtFeature;
import com.taobao.message.chatbiz.feature.cc.GroupTitleFeature;
import com.taobao.message.chatbiz.feature.cc.LightShopHeadClickFeature;
import com.taobao.message.chatbiz.feature.cc.MsgCompatWeexFeature;
import com.taobao.message.chatbiz.feature.cc.OnGoodsResultFeature;
import com.taobao.message.chatbiz.feature.cc.OnProfileResultFeature;
import com.taobao.message.chatbiz.feature.cc.OnShopResultFeature;
import com.taobao.message.chatbiz.feature.cc.RelationTitleFeature;
import com.taobao.message.chatbiz.feature.cc.SaohuoGoodsNavFeature;
import com.taobao.message.chatbiz.feature.cc.TBHeadClickFeature;
import com.taobao.message.chatbiz.feature.dtalk.AlbumFeature;
import com.taobao.message.chatbiz.feature.dtalk.DTalkBaseFeature;
import com.taobao.message.chatbiz.feature.dtalk.DTalkHeadClickFeature;
import com.taobao.message.chatbiz.feature.dtalk.DingShopTitleFeature;
import com.taobao.message.chatbiz.feature.multi.ChatSpanClicFeature;
import com.taobao.message.chatbiz.feature.multi.CompatHeadClickFeature;
import com.taobao.message.chatbiz.feature.multi.ConversationTitleFeature;
import com.taobao.message.chatbiz.feature.multi.DisableExpressionFeature;
import com.taobao.message.chatbiz.feature.multi.DisableGifSearchBtnFeature;
import com.taobao.message.chatbiz.feature.multi.DraftFeature;
import com.taobao.message.chatbiz.feature.multi.DynamicInputFeature;
import com.taobao.message.chatbiz.feature.multi.GoodsFocusCardFeature;
import com.taobao.message.chatbiz.feature.multi.MsgLongClickCopyFeature;
import com.taobao.message.chatbiz.feature.multi.MsgLongClickForwardFeature;
import com.taobao.message.chatbiz.feature.multi.MsgLongClickMenuFeature;
import com.taobao.message.chatbiz.feature.multi.NavGoodsFeature;
import com.taobao.message.chatbiz.feature.multi.NavPanelUrlFeature;
import com.taobao.message.chatbiz.feature.multi.NavProfileFeature;
import com.taobao.message.chatbiz.feature.multi.NavShopFeature;
import com.taobao.message.chatbiz.feature.multi.NewMsgNotifyFeature;
import com.taobao.message.chatbiz.feature.multi.OperationAreaFeature;
import com.taobao.message.chatbiz.feature.multi.ProfileTitleFeature;
import com.taobao.message.chatbiz.feature.multi.QuoteFeature;
import com.taobao.message.chatbiz.feature.multi.ResendDialogFeature;
import com.taobao.message.chatbiz.feature.multi.ShowGoodsMsgFeature;
import com.taobao.message.chatbiz.feature.set.BCFeatureSet;
import com.taobao.message.chatbiz.feature.set.CCFeatureSet;
import com.taobao.message.chatbiz.feature.set.CCGroupFeatureSet;
import com.taobao.message.chatbiz.feature.set.CommonFeatureSet;
import com.taobao.message.chatbiz.feature.set.CompatFeatureSet;
import com.taobao.message.chatbiz.feature.set.DTalkFeatureSet;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;

/**
 * Registers the chat feature extensions
 */
public class TBExportEService {
    /**
     * register
     */
    public static void register(){

        // First block holds thirteen features from the cc package, each created fresh at this
        // point, with CCBaseFeature added last after the title, click, result and navigation
        // features.
        ComponentExtensionManager.instance().addExtension(new EnterShopTitleFeature());
        ComponentExtensionManager.instance().addExtension(new MsgCompatWeexFeature());
        ComponentExtensionManager.instance().addExtension(new CardLikeFeature());
        ComponentExtensionManager.instance().addExtension(new TBHeadClickFeature());
        ComponentExtensionManager.instance().addExtension(new OnShopResultFeature());
        ComponentExtensionManager.instance().addExtension(new GroupAtFeature());
        ComponentExtensionManager.instance().addExtension(new ExpressionDownloadFeature());
        ComponentExtensionManager.instance().addExtension(new OnProfileResultFeature());
        ComponentExtensionManager.instance().addExtension(new OnGoodsResultFeature());
        ComponentExtensionManager.instance().addExtension(new RelationTitleFeature());
        ComponentExtensionManager.instance().addExtension(new SaohuoGoodsNavFeature());
        ComponentExtensionManager.instance().addExtension(new LightShopHeadClickFeature());
        ComponentExtensionManager.instance().addExtension(new CCBaseFeature());

        // This mixed block begins with GroupTitleFeature from cc and then lists all twenty-one
        // features from the multi package. When regrouping these lines, remember that only the
        // written call sequence, not the package a class lives in, decides when each one reaches
        // addExtension.
        ComponentExtensionManager.instance().addExtension(new GroupTitleFeature());
        ComponentExtensionManager.instance().addExtension(new NavProfileFeature());
        ComponentExtensionManager.instance().addExtension(new DraftFeature());
        ComponentExtensionManager.instance().addExtension(new DisableExpressionFeature());
        ComponentExtensionManager.instance().addExtension(new NewMsgNotifyFeature());
        ComponentExtensionManager.instance().addExtension(new MsgLongClickCopyFeature());
        ComponentExtensionManager.instance().addExtension(new ShowGoodsMsgFeature());
        ComponentExtensionManager.instance().addExtension(new MsgLongClickForwardFeature());
        ComponentExtensionManager.instance().addExtension(new OperationAreaFeature());
        ComponentExtensionManager.instance().addExtension(new ConversationTitleFeature());
        ComponentExtensionManager.instance().addExtension(new NavPanelUrlFeature());
        ComponentExtensionManager.instance().addExtension(new DynamicInputFeature());
        ComponentExtensionManager.instance().addExtension(new NavGoodsFeature());
        ComponentExtensionManager.instance().addExtension(new ProfileTitleFeature());
        ComponentExtensionManager.instance().addExtension(new MsgLongClickMenuFeature());
        ComponentExtensionManager.instance().addExtension(new CompatHeadClickFeature());
        ComponentExtensionManager.instance().addExtension(new ResendDialogFeature());
        ComponentExtensionManager.instance().addExtension(new DisableGifSearchBtnFeature());
        ComponentExtensionManager.instance().addExtension(new GoodsFocusCardFeature());
        ComponentExtensionManager.instance().addExtension(new NavShopFeature());
        ComponentExtensionManager.instance().addExtension(new QuoteFeature());
        ComponentExtensionManager.instance().addExtension(new ChatSpanClicFeature());
        // The six feature-set objects go through the same addExtension call as the single
        // features, so they sit in the manager alongside the features they follow. Their order
        // here is common, cc, cc group, bc, dtalk, then compat.
        ComponentExtensionManager.instance().addExtension(new CommonFeatureSet());
        ComponentExtensionManager.instance().addExtension(new CCFeatureSet());
        ComponentExtensionManager.instance().addExtension(new CCGroupFeatureSet());
        ComponentExtensionManager.instance().addExtension(new BCFeatureSet());
        ComponentExtensionManager.instance().addExtension(new DTalkFeatureSet());
        ComponentExtensionManager.instance().addExtension(new CompatFeatureSet());
        // MsgReadFeature comes from the bc package but is registered here, after the feature sets,
        // rather than in the bc block that follows.
        ComponentExtensionManager.instance().addExtension(new MsgReadFeature());

        // The bc block adds BCBaseFeature first and its seven remaining bc features after it. This
        // is the reverse of the cc and dtalk blocks, where the base feature is added last.
        ComponentExtensionManager.instance().addExtension(new BCBaseFeature());
        ComponentExtensionManager.instance().addExtension(new BCHeadClickFeature());
        ComponentExtensionManager.instance().addExtension(new SecurityActionFeature());
        ComponentExtensionManager.instance().addExtension(new OnUrlGoodsResultFeature());
        ComponentExtensionManager.instance().addExtension(new VideoChatFeature());
        ComponentExtensionManager.instance().addExtension(new AssociationFeature());
        ComponentExtensionManager.instance().addExtension(new LoginCallbackFeature());
        ComponentExtensionManager.instance().addExtension(new InputStatusFeature());

        // The dtalk block makes the final four registrations of the method, with DTalkBaseFeature
        // added last as in the cc block.
        ComponentExtensionManager.instance().addExtension(new DTalkHeadClickFeature());
        ComponentExtensionManager.instance().addExtension(new AlbumFeature());
        ComponentExtensionManager.instance().addExtension(new DingShopTitleFeature());
        ComponentExtensionManager.instance().addExtension(new DTalkBaseFeature());
    }
}
