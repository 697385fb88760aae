/*
 * Calls JSDynamicBridge's openDynamic through WVJsBridge, as a page in the web view would. It then
 * checks the effects: a success answer, online update enabled in BundleUpdateAction's params, the
 * downloaded file removed and the process killed.
 */
package com.tmall.update.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;

import com.alibaba.fastjson.JSON;
import com.taobao.update.test.api.BundleUpdateAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSDynamicBridgeTest {

    @Test
    public void pageTurnsOnlineDeploymentOnAndTheDownloadsAreCleared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File download = new File(activity.getFilesDir(), "patch");
        // A file named patch in the files dir; its removal below shows the downloads were cleared.
        assertTrue(download.createNewFile());
        WVUCWebView webView = new WVUCWebView(activity);
        JSDynamicBridge.init();
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();

        WVCallMethodContext context = new WVCallMethodContext();
        context.webview = webView;
        context.objectName = "JSDynamicBridge";
        context.methodName = "openDynamic";
        context.params = "{}";
        // The third argument collects failure results and the fourth collects success results; the
        // asserts follow at once, so the call completes synchronously here.
        WVJsBridge.getInstance().exCallMethod(webView.getEntryManager(), context, failed::add, ok::add);

        // The success payload is JSON whose info field is the string true.
        assertEquals("true", JSON.parseObject(ok.get(0)).getString("info"));
        assertTrue(BundleUpdateAction.updateParams.onLineUpdateEnabled);
        assertFalse(download.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(failed.isEmpty());
    }
}
