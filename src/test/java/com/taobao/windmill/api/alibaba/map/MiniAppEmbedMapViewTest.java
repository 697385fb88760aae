/*
 * Launches a webview mini app, finds its web view in the container's window, and creates the
 * "wmlAMap" embed from attribute names and values given side by side. After attaching, it checks
 * the camera and then sends a moveTo command. It then reads the last script sent to the page,
 * which ShadowPageScripts keeps in a static field, and parses that script's JSON argument.
 */
package com.taobao.windmill.api.alibaba.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.TextureMapView;
import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.ShadowPageScripts;
import com.taobao.windmill.bundle.WMLActivity;
import com.uc.webview.export.extension.EmbedViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "wmlAMap" view that a page of a mini-app opened by its link embeds, as the app's start registers
 * it (AlibabaAPIPlugin): it starts at the page's centre and zoom, and moving it tells the page the new
 * region through its bridge id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageScripts.class, instrumentedPackages = "com.uc.webview.export")
public class MiniAppEmbedMapViewTest {

    @Test
    public void mapOnAMiniAppPageMovesAndReportsTheRegion() throws Exception {
        WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000021\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/map\",\"pageUrl\":\"https://shop.example/map.html\"}]}");
        WVUCWebView webView = MiniAppHost.find(container.getWindow().getDecorView(), WVUCWebView.class);
        // Names and values pair up by position: latitude 30.27, longitude 120.15, scale 14 and
        // bridgeId map1, and scale is checked below as the camera's zoom.
        EmbedViewConfig config = new EmbedViewConfig(0, 300, 300, null,
                new String[]{"latitude", "longitude", "scale", "bridgeId"}, new String[]{"30.27", "120.15", "14", "map1"}, false);
        BaseEmbedView embed = WVEVManager.createEmbedView("wmlAMap", "1", webView, config);
        TextureMapView mapView = (TextureMapView) embed.getView();
        embed.onAttachedToWebView();
        // Running the main looper's queued tasks lets the map take its start position before the
        // camera is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.27, mapView.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(14f, mapView.getMap().getCameraPosition().zoom, 0f);

        assertTrue(embed.execute("moveTo", "{\"latitude\":31.23,\"longitude\":121.47}", null));
        assertEquals(121.47, mapView.getMap().getCameraPosition().target.longitude, 1e-9);
        // Only the most recent script is kept, so it is read right after the move.
        String js = ShadowPageScripts.last;
        assertTrue(js, js.contains("fireEvent('amap-bridge-event','"));
        // The payload sits between the first "','" and the last "')": for
        // fireEvent('amap-bridge-event','{...}') the substring starts three characters past the
        // separator and keeps just the JSON object.
        JSONObject region = JSON.parseObject(js.substring(js.indexOf("','") + 3, js.lastIndexOf("')")));
        assertEquals("onRegionChange", region.getString("eventType"));
        assertEquals("map1", region.getString("bridgeId"));
        assertEquals(31.23, region.getDoubleValue("latitude"), 1e-6);
    }
}
