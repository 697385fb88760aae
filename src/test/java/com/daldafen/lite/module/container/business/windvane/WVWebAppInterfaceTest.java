package com.daldafen.lite.module.container.business.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.TriverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WVWebAppInterfaceTest {

    private final List<String> ok = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    private void pop(TriverActivity page) {
        // bundle_windvane registered the plug-in when the app started; the page calls it by name
        WVUCWebView webView = new WVUCWebView(page);
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = webView;
        call.objectName = "WVWebAppInterface";
        call.methodName = "pop";
        call.params = "{}";
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), call, failed::add, ok::add);
    }

    @Test
    public void popOnAMiniAppScreenGoesBackInItsActivePage() {
        List<String> backs = new ArrayList<>();
        Page page = new Page() {
            public boolean backPressed() { return backs.add("back"); }
            public PageContext getPageContext() { return null; }
        };
        AppNode app = new AppNode("3000000002", new Bundle());
        app.setActivePage(page);
        RVProxy.set(AppManager.class, token -> token == 7L ? app : null);
        Intent intent = new Intent().putExtra("startToken", 7L);
        TriverActivity screen = Robolectric.buildActivity(TriverActivity.class, intent).setup().get();

        pop(screen);

        assertEquals(1, backs.size());
        assertTrue(failed.isEmpty());
    }
}
