package com.taobao.message.chat.api.page;

import com.taobao.message.container.dynamic.component.IComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;

/**
 * A business hook into the chat page: its lifecycle, the components it adds before and after the
 * intent is parsed, and the render of the page config.
 */
public interface IChatActivityHook {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void preloadComponentsBeforeParse(IComponentFactory factory);

    void injectComponentsAfterParse(IComponentFactory factory);

    void beforeRender(DynamicContainer container, PageConfigInfo pageConfigInfo);

    void afterRender();
}
