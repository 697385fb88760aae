/*
 * Assembles the component set for official-account chat pages. preloadComponentsBeforeParse builds
 * a factory with header, background, an optional reflectively created pager, a standalone message
 * flow and a chat-with-input component under fixed IDs, and keeps the last two in fields.
 * injectComponentsAfterParse relies on those fields: it gives one of them a preloaded data
 * provider and converter depending on bizType, then registers the message view components and an
 * optional reflectively created component. preloadComponentsBeforeParse must therefore run first.
 * beforeRender sets UT page name, properties and spm, and adds a presenter that routes official
 * layers' tracking dispatch through UTor4Official and UTor4Chat.
 */
package com.taobao.message.chatbiz.pagehook;

import android.app.Activity;
import android.content.Context;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.CustomPresenter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.init.OfficialRes;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.manager.PageConfigManager;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.official.component.menu.OfficialMenuComponent;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.track.UTor4Chat;
import com.taobao.message.track.UTor4Official;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.biz.presenter.MessageConvertProxy;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.ui.messageflow.view.extend.audio.AudioMessageView;
import com.taobao.message.ui.messageflow.view.extend.custom.lastviewhint.LastViewHintMessageView;
import com.taobao.message.ui.messageflow.view.extend.image.ImageMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.advertising.OfficialAdCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.brand.OfficialBrandCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.compat.cc.OfficialCompatCCCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.compat.def.OfficialCompatDefCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.feed.OfficialFeedCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.normal.OfficialNormalCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.single.OfficialSingleCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.textcard.OfficialTextCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardMessageView;
import com.taobao.message.ui.messageflow.view.extend.system.SystemMessageView;
import com.taobao.message.ui.messageflow.view.extend.text.TextMessageView;
import com.taobao.message.ui.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.ui.messageflow.view.extend.video.VideoMessageView;
import com.taobao.message.uibiz.goods.msgcard.TextMessageViewHandler;
import com.taobao.preload.MessagePreLoadHelper;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class IMBAChatActivityHooker extends AbsChatActivityHooker {

    private DynamicContainer mContainer;
    private MessageBaseActivity mActivity;
    /**
     * Set in preloadComponentsBeforeParse. Used as the provider target for service and notice
     * official scenarios.
     */
    private MessageFlowOpenComponent mMessageFlowComponent;
    /**
     * Set in preloadComponentsBeforeParse. Its inner message flow is the provider target for
     * content official scenarios.
     */
    private MessageFlowWithInputOpenComponent mChatComponent;

    public IMBAChatActivityHooker(Activity activity) {
        this.mActivity = (MessageBaseActivity) activity;
    }

    @Override
    public ComponentFactory preloadComponentsBeforeParse() {
        ComponentFactory factory = new ComponentFactory(mActivity);
        //----导航栏
        HeaderComponent headerComponent = new HeaderComponent(mActivity);
        factory.injectComponent(headerComponent, "component.id.base.naviBar");

        //----背景
        factory.injectComponent(new BackgroundComponent(), "component.id.base.bg");

        //------官方pager
        if (OfficialRes.sViewPagerClazz != null) {
            try {
                // The reflected class needs a public constructor taking a Context. Any failure is
                // printed and the page simply has no pager.
                IComponentized component = (IComponentized) OfficialRes.sViewPagerClazz.getConstructor(Context.class).newInstance(mActivity);
                factory.injectComponent(component, "component.id.official.viewpager");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        mMessageFlowComponent = new MessageFlowOpenComponent();
        factory.injectComponent(mMessageFlowComponent, "DefaultMessageFlowComponent");

        mChatComponent = new MessageFlowWithInputOpenComponent();
        //----消息列表
        factory.injectComponent(mChatComponent, "DefaultChatComponent");


        return factory;
    }

    @Override
    public void injectComponentsAfterParse(ComponentFactory factory) {

        // When this returns null, nothing is wired to a preloaded provider, and the components
        // load on their own.
        MessageDataProvider dataProvider = MessagePreLoadHelper.recycleProviderFromBundle(mActivity.getIntent().getExtras());
        if (dataProvider != null) {
            // A missing bizType turns into the string "null" and then "-1". For example, bizType 3
            // becomes "3" and then 3. A non-numeric value makes Integer.valueOf throw.
            String type = String.valueOf(mActivity.getIntent().getExtras().get("bizType"));
            type = "null".equals(type) ? "-1" : type;
            int scenario = Integer.valueOf(type);
            // Service and notice scenarios feed the standalone message flow. Content scenarios
            // feed the flow inside the chat component. Any other scenario leaves the provider
            // unused.
            if (PageConfigManager.isServiceOfficial(scenario) || PageConfigManager.isNoticeOfficial(scenario)) {
                mMessageFlowComponent.getModelImpl().setMessageDataProvider(dataProvider);
                IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                // Converter for the current identifier's account, the datasourceType extra and the
                // entity type of the provider's conversation. The content branch builds an
                // identical one.
                MessageConvertProxy messageConvertProxy = new MessageConvertProxy(account,
                        TaoIdentifierProvider.getIdentifier(),
                        mActivity.getIntent().getStringExtra("datasourceType"),
                        dataProvider.getConvIdentifier().getEntityType());
                mMessageFlowComponent.getModelImpl().setMessageVOConverter(messageConvertProxy);
                // Only service officials get the menu, bound to the targetId extra.
                if (PageConfigManager.isServiceOfficial(scenario)) {
                    factory.injectComponent(new OfficialMenuComponent(mActivity.getIntent().getStringExtra("targetId")));
                }
            } else if (PageConfigManager.isContentOfficial(scenario)) {
                mChatComponent.getMessageFlowOpenComponent().getModelImpl().setMessageDataProvider(dataProvider);
                IAccount account=AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                MessageConvertProxy messageConvertProxy = new MessageConvertProxy(account,
                        TaoIdentifierProvider.getIdentifier(),
                        mActivity.getIntent().getStringExtra("datasourceType"),
                        dataProvider.getConvIdentifier().getEntityType());
                mChatComponent.getMessageFlowOpenComponent().getModelImpl().setMessageVOConverter(messageConvertProxy);
            }
        }


        // Message view components are registered for every page, with or without a provider, and
        // without explicit IDs.
        factory.injectComponent(new OfficialCompatDefCardMessageView());

        TextMessageView textMessageView = new TextMessageView();
        // Text messages get a handler bound to this activity before the view is registered.
        textMessageView.setTextMessageViewHandler(new TextMessageViewHandler(mActivity));

        factory.injectComponent(textMessageView);

        factory.injectComponent(new VideoMessageView());

        factory.injectComponent(new AudioMessageView());

        factory.injectComponent(new ImageMessageView());

        factory.injectComponent(new LastViewHintMessageView());

        factory.injectComponent(new SystemMessageView());

        factory.injectComponent(new UnitCenterMessageView());

        factory.injectComponent(new OfficialSingleCardMessageView());

        factory.injectComponent(new OfficialFeedCardMessageView());

        factory.injectComponent(new OfficialOnePlusNCardMessageView());

        factory.injectComponent(new OfficialNormalCardMessageView());

        factory.injectComponent(new OfficialTextCardMessageView());

        factory.injectComponent(new OfficialTextFuncCardMessageView());

        factory.injectComponent(new OfficialBrandCardMessageView());

        factory.injectComponent(new OfficialCompatCCCardMessageView());

        factory.injectComponent(new OfficialAdCardMessageView());

        if (OfficialRes.sNileClazz != null) {
            // sNileClazz needs a no-argument constructor. Failures are swallowed, and the
            // component is just left out.
            try {
                IComponentized component = (IComponentized) OfficialRes.sNileClazz.newInstance();
                if (component != null) {
                    factory.injectComponent(component);
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void beforeRender(DynamicContainer container, PageConfigInfo pageConfigInfo) {
        // Base setup runs first; the container is then kept for adding the presenter below.
        super.beforeRender(container, pageConfigInfo);
        mContainer = container;
        // Final so the anonymous map below can capture it; read only when page tracking is
        // configured.
        final String targetId = mActivity.getIntent().getStringExtra("targetId");
        // Without userTrack in the page config, no page name, properties or spm are set.
        if (pageConfigInfo.userTrack != null) {
            String pageIdentify = pageConfigInfo.userTrack.pageName;
            mActivity.setUTPageName(pageIdentify);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(mActivity, pageIdentify);
            //设置UT私有字段信息，传递msgtypeid
            Map utconfig = new HashMap<String, String>() {
                {
                    put("msgtypeid", targetId);
                }
            };
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, utconfig);
            // The spm from the page config is passed through URLUtil.bindParamWith$ together with
            // the intent extras before it is attached to the page.
            TraceUtils.burySpmCntForCurrentPage(mActivity, URLUtil.bindParamWith$(pageConfigInfo.userTrack.spm, mActivity.getIntent().getExtras()), null);
        }
        // Only onLayerLoaded does any work; the other lifecycle callbacks are empty.
        mContainer.addCustomPresenter(new CustomPresenter() {
            @Override
            public void onLayerLoaded(String key, ILayer layer) {
                //the parent of the official layer is set to onsiteChatUTDispatcher
                if (layer != null && layer.getName().startsWith("layer.message.official")) {
                    UTor4Official onsiteChatUTDispatcher = new UTor4Official("layer.message.official.feed", mActivity);
                    onsiteChatUTDispatcher.setDispatchParent(new UTor4Chat("layer.message.official.feed", mActivity));
                    layer.setDispatchParent(onsiteChatUTDispatcher);
                }
            }

            @Override
            public void start(OpenContext openContext) {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onDestroy() {

            }
        });
    }


}
