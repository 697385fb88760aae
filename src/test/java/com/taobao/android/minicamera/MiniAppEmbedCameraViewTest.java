package com.taobao.android.minicamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.ShadowPageScripts;
import com.taobao.windmill.bundle.WMLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "wmlCamera" view that the app's start registers, created as the web engine creates it for a page
 * of a mini-app opened by its link: when the user denies the camera the page is told USER_DENYED and
 * the camera stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageScripts.class, instrumentedPackages = "com.uc.webview.export")
public class MiniAppEmbedCameraViewTest {

    @Test
    public void deniedPermissionHidesTheCameraAndTellsThePage() throws Exception {
        WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000022\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/scan\",\"pageUrl\":\"https://shop.example/scan.html\"}]}");
        WVUCWebView webView = MiniAppHost.find(container.getWindow().getDecorView(), WVUCWebView.class);
        BaseEmbedView embed = WVEVManager.createEmbedView("wmlCamera", "cam1", webView, null);
        View camera = embed.getView();

        container.onRequestPermissionsResult(33, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(camera instanceof TBMiniAppCamera);
        assertTrue(camera.getVisibility() == View.INVISIBLE);
        String js = ShadowPageScripts.last;
        assertTrue(js, js.contains("embedviewevent") && js.contains("\"bridgeId\":\"cam1\"")
                && js.contains("\"eventType\":\"error\"") && js.contains("USER_DENYED"));
    }
}
