/*
 * Callbacks for setting up a chat activity's page: one returns a ComponentFactory, another gets a
 * factory to add components to, beforeRender receives the container and page config, and the rest
 * follow activity lifecycle stages.
 */
package com.taobao.message.chatbiz.pagehook;

import com.taobao.message.container.dynamic.component.ComponentFactory;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;

public interface IChatActivityHooker {

    ComponentFactory preloadComponentsBeforeParse();

    void injectComponentsAfterParse(ComponentFactory factory);


    void beforeRender(DynamicContainer container, PageConfigInfo pageConfigInfo);

    void afterRender();

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
