/*
 * Renders the category list screen through a dynamic container. The component factory is filled
 * with the header, background and list item components, and the container is built for the current
 * account identifier. The page layers are read from the remote config under the key in
 * ORANGE_CONFIG_MSGBOX_UI. The container's view becomes the content view, and getDynamicContainer
 * hands the same container to components that need it.
 */
package com.taobao.message.category;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.activity.MessageBaseActivity;
import com.taobao.message.category.richbanner.ComponentRichBannerItem;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.ui.category.view.banner.ComponentBannerItem;
import com.taobao.message.ui.category.view.conversation.ComponentConversationItem;
import com.taobao.message.ui.category.view.error.ComponentErrorItem;
import com.taobao.message.ui.category.view.head.ComponentHeadItem;
import com.taobao.message.ui.category.view.head.ComponentHeadItem2;
import com.taobao.message.ui.category.view.title.ComponentTitleItem;
import com.taobao.message.util.ActivityLeakSolution;
import com.taobao.orange.OrangeConfig;

/**
 * title: 消息中心
 * platform: Android
 */
public class MsgCenterCategoryListActivity extends MessageBaseActivity implements INeedDynamicContainer {
    /**
     * Built-in page config, used when the remote value is missing or unusable. It has a common
     * base layer with a dark status bar font and a category list layer. That layer's conversation
     * add-on sets title, content and notice colors by rules keyed on bizType and on text patterns.
     */
    private static final String DEFAULT_LIST_CONFIG = "{\"pageTag\":\"biz_mpm_home\",\"pageVersion\":\"1.0.0\",\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"name\":\"layer.message.category.list\",\"zIndex\":\"1\",\"bizData\":{\"component\":[{\"name\":\"component.message.category.list\",\"bizData\":{\"addons\":[{\"name\":\"component.message.category.conversation\",\"bizdata\":{\"titleColors\":[{\"key\":\"bizType\",\"hit\":\"20004\",\"value\":\"#ff5500\"}],\"contentColors\":[{\"key\":\"view.content\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#ff5500\"}],\"noticeColors\":[{\"key\":\"view.notice\",\"hit\":\"\\\\{\\\\%\\\\S+?\\\\%\\\\}\",\"value\":\"#F5A623\"}],\"appendSubTitle\":true}}]}}]}}]}";
    public static final String ORANGE_CONFIG_MSGBOX_UI = "mpm_msg_box_ui_sub";

    private DynamicContainer mContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setUTPageName("Page_CategoryList");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoaded() {
        final String identifier = TaoIdentifierProvider.getIdentifier();
        ComponentFactory factory = new ComponentFactory(this);
        // Header and background are registered under explicit component ids; the item components
        // below are registered without one.
        factory.injectComponent(new HeaderComponent(), "component.id.base.naviBar");
        factory.injectComponent(new BackgroundComponent(), "component.id.base.bg");

        factory.injectComponent(new ComponentErrorItem());
        factory.injectComponent(new ComponentConversationItem());
        factory.injectComponent(new ComponentTitleItem());
        factory.injectComponent(new ComponentHeadItem());
        factory.injectComponent(new ComponentHeadItem2());
        factory.injectComponent(new ComponentBannerItem());
        factory.injectComponent(new ComponentRichBannerItem());

        mContainer = new DynamicContainer(this, identifier, true);
        mContainer.setComponentFactory(factory);
        String configStr = OrangeConfig.getInstance().getCustomConfig(ORANGE_CONFIG_MSGBOX_UI, DEFAULT_LIST_CONFIG);
        // A malformed remote config, or one missing layers, falls back to the built-in default
        // config.
        PageConfigInfo pageConfigInfo = null;
        try {
            pageConfigInfo = JSON.parseObject(configStr, PageConfigInfo.class);
        } catch (Exception e) {
            // malformed: the default below is used
        }
        if (pageConfigInfo == null || pageConfigInfo.layers == null) {
            pageConfigInfo = JSON.parseObject(DEFAULT_LIST_CONFIG, PageConfigInfo.class);
        }
        // By this point pageConfigInfo and its layers came from the remote config or, failing
        // that, from DEFAULT_LIST_CONFIG.
        mContainer.render(pageConfigInfo.layers);
        // The content view is set only after rendering, from the container's root view.
        setContentView(mContainer.getView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the base teardown finishes before the input method
        // manager leak workaround runs.
        ActivityLeakSolution.fixAdapterInputMethodManagerLeak(MsgCenterCategoryListActivity.this);
    }

    @Override
    public boolean isTaoLoginRequired() {
        return true;
    }

    @Override
    public OpenContext getDynamicContainer() {
        // Returns null if called before onLoaded.
        return mContainer;
    }
}
