/*
 * Checks the open-location map screen in two ways: once built straight from the intent extras that
 * the bridge sets, and once reached through a mini-app's openLocation bridge call. The first test
 * reads the map's camera target and zoom, which come from string extras. The second sets up
 * location permissions and a last known GPS fix, sends the call, polls the looper until an
 * activity start appears, and then checks that the map intent carries both the target and the
 * device's fix.
 */
package com.alibaba.triver.alibaba.api.openlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.alibaba.api.R;
import com.alibaba.triver.container.TriverMainActivity;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.amap.api.maps.TextureMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlibabaOpenLocationActivityTest {

    @Test
    public void showsTheMapCentredOnTheTargetTheBridgePasses() {
        // the extras AlibabaOpenLocationBridgeExtension.openLocation puts on its intent
        Intent intent = new Intent().putExtra("latitude", "30.25").putExtra("longitude", "120.15")
                .putExtra("scale", "16").putExtra("name", "West Lake").putExtra("address", "Hangzhou");
        AlibabaOpenLocationActivity screen = Robolectric.buildActivity(AlibabaOpenLocationActivity.class, intent).setup().get();

        ViewGroup container = screen.findViewById(R.id.open_location_map_layout);
        // The map view is the first child of the map container.
        TextureMapView map = (TextureMapView) container.getChildAt(0);
        assertEquals(30.25, map.getMap().getCameraPosition().target.latitude, 1e-9);
        // The string extra "scale" of "16" becomes a camera zoom of exactly 16.
        assertEquals(16f, map.getMap().getCameraPosition().zoom, 0f);
        assertEquals("位置", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void aMiniAppsOpenLocationCallOpensTheMapWithTheTargetAndTheDevicesFix() {
        Application application = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and the GPS provider is enabled, so the bridge can
        // read the device's last known fix.
        shadowOf(application).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.16);
        // The fix is stamped with the current time; its latitude of 30.27 is what reaches the map
        // intent as currentLatitude.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // a mini-app opened from the home screen calls openLocation through its page's bridge
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceManager.getService(IContainerService.class)
                .startMiniApp(home, Uri.parse("https://m.duanqu.com?_ariver_appid=3000000002&page=pages/shop/index"));
        TriverActivity screen = Robolectric.buildActivity(TriverMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        App app = screen.getApp();
        List<JSONObject> answers = new ArrayList<>();
        NativeCallContext call = new NativeCallContext.Builder().node(app.getActivePage()).name("openLocation")
                .params(JSON.parseObject("{\"latitude\":\"30.25\",\"longitude\":\"120.15\",\"name\":\"West Lake\"}"))
                .id("1").build();
        app.getEngineProxy().getBridge().sendToNative(call, (data, keep) -> answers.add(data), true);
        // The map screen is started asynchronously, so the looper is advanced 50 ms at a time, for
        // at most 100 rounds (5 seconds), until a started activity appears.
        for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // The bridge answers success, and the started intent carries both the target's latitude
        // and the fix's latitude as strings.
        assertTrue(answers.get(0).getBooleanValue("success"));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlibabaOpenLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("30.25", map.getStringExtra("latitude"));
        assertEquals("30.27", map.getStringExtra("currentLatitude"));
    }
}
