/*
 * Declares a debugging-tool session for one app: binding the app and activity, installing the
 * connection, switching the tools on or off, sending operation messages and tearing down;
 * @DefaultImpl names DefaultRVToolsManagerImpl as the implementation.
 */
package com.alibaba.ariver.tools;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.jsapiintercept.RVToolsJsApiInterceptorManager;
import com.alibaba.ariver.tools.message.OperationMessage;

@DefaultImpl("com.alibaba.ariver.tools.DefaultRVToolsManagerImpl")
public interface RVToolsManager extends Proxiable {

    /**
     * Returns the manager itself, like the bind methods, so setup calls can be chained.
     */
    RVToolsManager install(StartClientBundle startClientBundle);

    RVToolsManager bindApp(App app);

    RVToolsManager bindActivity(FragmentActivity activity);

    App getBindApp();

    FragmentActivity getBindActivity();

    void uninstall();

    boolean isEnableRVTools();

    void enableRVTools(boolean enable);

    void dispatchOperationMessage(OperationMessage message);

    void dispatchOperationMessage(OperationMessage message, long timeout);

    RVToolsContext getContext();

    RVToolsJsApiInterceptorManager getJsApiInterceptorManager();

    WebSocketWrapper getWebSocketWrapper();
}
