/*
 * Logs each mini-app start. When the app's id equals TxpConfigProxyImpl.TXP_APPID, it wraps the
 * app in a TriverAppWrapper and passes it to pushTinyApp on the shared TxpAppCache.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.daldafen.utils.TxpAppCache;
import com.alibaba.triver.app.TriverAppWrapper;
import com.daldafen.lite.module.container.utils.LogUtil;

public class TxpAppStartPointImpl implements AppStartPoint {

    @Override
    public void onInitialized() {
        LogUtil.logInfo("AppStartPoint", "onInitialized");
    }

    @Override
    public void onFinalized() {
        LogUtil.logInfo("AppStartPoint", "onFinalized");
    }

    @Override
    public void onAppStart(App app) {
        if (app != null) {
            LogUtil.logInfo("AppStartPoint", "onAppStart:" + app.getAppId());
        }
        // Other apps are only logged. A new wrapper is made on every start, so each start pushes
        // its own object.
        if (app != null && TxpConfigProxyImpl.TXP_APPID.equals(app.getAppId())) {
            TriverAppWrapper tinyApp = new TriverAppWrapper(app);
            TxpAppCache.getInstance().pushTinyApp(tinyApp);
        }
    }
}
