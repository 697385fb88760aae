package com.taobao.windmill.api.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The basic bridges as BasicAPIPlugin registers them, called by name from a web mini app.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicAPIPluginTest {
    private AppInstance app;

    @Before
    public void setUp() {
        BasicAPIPlugin.init();
        app = MiniAppHost.startWebApp();
    }

    @Test
    public void clipboardWritesAndReadsText() {
        assertEquals("SUCCESS", MiniAppHost.call(app, "clipboard", "writeText", "{\"text\":\"hello\"}").get("status"));
        Map<String, Object> read = MiniAppHost.call(app, "clipboard", "readText", "{}");
        assertEquals("SUCCESS", read.get("status"));
        assertEquals("hello", read.get("text").toString());
    }

    @Test
    public void clipboardWriteWithoutTextFails() {
        assertEquals("FAILED", MiniAppHost.call(app, "clipboard", "writeText", "{}").get("status"));
    }

    @Test
    public void storageKeepsValuesUntilRemoved() {
        MiniAppHost.call(app, "storage", "setStorage", "{\"key\":\"k\",\"data\":{\"n\":1,\"s\":\"x\"}}");
        Map<String, Object> got = MiniAppHost.call(app, "storage", "getStorage", "{\"key\":\"k\"}");
        assertEquals("SUCCESS", got.get("status"));
        assertEquals(1, ((Map<?, ?>) got.get("data")).get("n"));

        MiniAppHost.call(app, "storage", "removeStorage", "{\"key\":\"k\"}");
        assertEquals(null, MiniAppHost.call(app, "storage", "getStorage", "{\"key\":\"k\"}").get("data"));
        assertEquals("PARAM_ERR", MiniAppHost.call(app, "storage", "setStorage", "{\"data\":1}").get("status"));
    }

    @Test
    public void networkRequestWithoutUrlFails() {
        Map<String, Object> result = MiniAppHost.call(app, "network", "request", "{\"method\":\"GET\"}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("ERR_INVALID_REQUEST", result.get("statusText"));
    }

    @Test
    public void fileSaveRefusesPathsOutsideTheAppFolder() {
        assertEquals("PARAM_ERR", MiniAppHost.call(app, "file", "saveFile", "{\"filePath\":\"doc/../../x\"}").get("status"));
        assertEquals("PARAM_ERR", MiniAppHost.call(app, "file", "saveFile", "{\"filePath\":\"/etc/hosts\"}").get("status"));
    }

    @Test
    public void prefetchWithoutDataFails() {
        assertEquals("FAILED", MiniAppHost.call(app, "prefetch", "getData", "{\"url\":\"https://a.example/p\"}").get("status"));
    }

    @Test
    public void connectionReportsItsType() {
        Map<String, Object> result = MiniAppHost.call(app, "connection", "getType", "{}");
        assertEquals("SUCCESS", result.get("status"));
        assertNotNull(result.get("type"));
    }

    @Test
    public void calendarNeedsAnActivity() {
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "calendar", "addEvent",
                "{\"title\":\"t\",\"startDate\":\"2024-01-01 10:00\",\"endDate\":\"2024-01-01 11:00\"}").get("status"));
    }

    @Test
    public void phoneOpensTheDialer() {
        MiniAppHost.call(app, "phone", "makePhoneCall", "{\"number\":\"10086\"}");
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void screenBrightnessFollowsTheSystemSetting() {
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 51);
        Map<String, Object> result = MiniAppHost.call(app, "screen", "getScreenBrightness", "{}");
        assertEquals(0.2f, (Float) result.get("value"), 0.001f);
    }

    @Test
    public void deviceVibrates() {
        assertEquals("SUCCESS", MiniAppHost.call(app, "device", "vibrate", "{\"duration\":100}").get("status"));
    }

    @Test
    public void contactPickerWithoutPermissionFails() {
        Map<String, Object> result = MiniAppHost.call(app, "contact", "choosePhoneContact", "{}");
        assertEquals("FAILED", result.get("status"));
        assertEquals("NO_PERMISSION", result.get("msg"));
    }

    @Test
    public void tradePayNeedsASignedInUser() {
        // The app start registers the windmill's user service; nobody is signed in here.
        Map<String, Object> result = MiniAppHost.call(app, "alipay", "tradePay", "{\"needSid\":false}");
        assertEquals("NOT_SUPPORTED", result.get("status"));
        assertEquals("Please login, warning from windmill tradePay API.", result.get("msg"));
    }

    @Test
    public void modalToastShowsTheMessage() {
        assertEquals("SUCCESS", MiniAppHost.call(app, "modal", "toast", "{\"message\":\"saved\"}").get("status"));
        assertEquals("saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compassAndKeyboardNeedWhatTheyDrive() {
        // No accelerometer/magnetic sensor on this device, and the app runs without an activity.
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "compass", "startCompass", "{}").get("status"));
        assertEquals("NOT_SUPPORTED", MiniAppHost.call(app, "keyboard", "hideKeyboard", "{}").get("status"));
    }

    @Test
    public void actionSheetAnswersThePickedItem() {
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppInstance inPage = com.taobao.windmill.rt.runtime.WMLRuntime.getInstance()
                .createNewApp(page, com.taobao.windmill.rt.runtime.WMLAppType.WEB, null, null);
        assertEquals(null, MiniAppHost.call(inPage, "actionSheet", "showActionSheet", "{\"items\":[\"camera\",\"album\"]}"));
        String callbackId = MiniAppHost.lastCallbackId();
        android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.taobao.windmill.api.basic.R.id.action_sheet_content);
        shadowOf(list).performItemClick(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((Number) MiniAppHost.result(inPage, callbackId).get("index")).intValue());
    }

    @Test
    public void locationAnswersTheLastFix() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        android.location.LocationManager manager = (android.location.LocationManager) application.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);

        Map<String, Object> result = MiniAppHost.callAndWait(app, "location", "getLocation", "{}");
        assertEquals("SUCCESS", result.get("status"));
        @SuppressWarnings("unchecked")
        Map<String, Object> coords = (Map<String, Object>) result.get("coords");
        assertEquals(30.27, ((Number) coords.get("latitude")).doubleValue(), 1e-6);
    }
}
