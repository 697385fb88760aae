/*
 * Contract for the developer-tools manager, obtained as a proxiable service, with
 * DefaultRVToolsManagerImpl named as its default implementation. The bind methods and install
 * return the manager so calls can be chained. bindActivity and bindApp come before install, which
 * uses the bound app, and uninstall undoes install.
 */
package com.alibaba.ariver.tools.core;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.message.OperationRequest;

@DefaultImpl(value = "com.alibaba.ariver.tools.core.DefaultRVToolsManagerImpl")
@Keep
public interface RVToolsManager extends Proxiable {

    RVToolsManager bindActivity(Activity activity);

    RVToolsManager bindApp(App app);

    void restartApp();

    RVToolsAppLifeCycleManager getAppLifeCycleManager();

    RVToolsContext getContext();

    WebSocketWrapper getWebSocketWrapper();

    Activity getBindActivity();

    /**
     * Null when the page set through setPage has been collected or when no page is active.
     */
    @Nullable
    Page getCurrentPage();

    /**
     * Overrides which page getCurrentPage reports; until this is called, the app's active page is
     * used.
     */
    void setPage(Page page);

    RVToolsStartMode getStartMode();

    Role getRole();

    String getCurrentPageUrl();

    String getCurrentAppId();

    App getBindApp();

    void dispatchOperationMessage(OperationRequest request);

    void dispatchOperationMessage(OperationRequest request, long delay);

    RVToolsManager install(RVToolsStartParam rvToolsStartParam);

    void uninstall();
}
