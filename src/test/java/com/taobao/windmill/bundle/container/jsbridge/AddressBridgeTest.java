/*
 * Covers the address chooser in two tests. The first launches a mini app, calls address.choose,
 * and builds the started screen from the captured intent. It then fills the form by child
 * position, hands the screen's result back to the container, and reads the answer the mini app
 * got. The second checks that text typed into the form comes back after the screen is recreated.
 * Both reach the fields through the same path: content view, its scroll view, then that scroll
 * view's child.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.taobao.windmill.MiniAppHost;
import com.taobao.windmill.ali_ebiz.address.activity.WMLChooseAddressActivity;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.rt.runtime.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/**
 * "address.choose" from a mini app opened by its link (module and e-business service registered by
 * the app's start, AliWML): the address screen opens for a result, and the address entered there comes back
 * to the mini app.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBridgeTest {

    @Test
    public void chosenAddressReachesTheMiniApp() throws Exception {
        WMLActivity container = MiniAppHost.launch("{\"appId\":\"3000000031\"}",
                "{\"appType\":\"webview\",\"pages\":[{\"pageName\":\"pages/index\",\"pageUrl\":\"https://shop.example/index.html\"}]}");
        AppInstance app = container.getRuntimeInstance();

        // The answer to this call is not read here; it is fetched later through the last callback
        // id, once the screen's result has come back.
        MiniAppHost.call(app, "address", "choose", "{\"addAddress\":\"show\"}");
        // Robolectric records the start-for-result instead of running it; the recorded intent is
        // reused to build the screen and to match the result.
        ShadowActivity.IntentForResult opened = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(WMLChooseAddressActivity.class.getName(), opened.intent.getComponent().getClassName());

        // Building the screen from the same intent gives it the extras the bridge put there.
        WMLChooseAddressActivity screen = Robolectric.buildActivity(WMLChooseAddressActivity.class, opened.intent).setup().get();
        ScrollView scroll = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup form = (ViewGroup) scroll.getChildAt(0);
        // The control at index 6 is clicked on an empty form first; the result code stays
        // RESULT_CANCELED, so an empty form is not accepted.
        form.getChildAt(6).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        ((EditText) form.getChildAt(0)).setText("Li Lei");
        ((EditText) form.getChildAt(1)).setText("13800000000");
        ((EditText) form.getChildAt(5)).setText("1 West Lake Road");
        // With fields 0, 1 and 5 filled, the same click sets RESULT_OK.
        form.getChildAt(6).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // receiveResult hands the screen's result intent to the container as the answer to the
        // original request intent.
        shadowOf(container).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Idling the main looper runs the work the result posted, so the callback is ready before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> result = MiniAppHost.result(app, MiniAppHost.lastCallbackId());
        assertEquals("SUCCESS", result.get("status"));
        // Field 0 comes back as name and field 5 as detailInfo.
        assertEquals("Li Lei", result.get("name"));
        assertEquals("1 West Lake Road", result.get("detailInfo"));
    }

    @Test
    public void typedAddressSurvivesTurningTheScreen() {
        org.robolectric.android.controller.ActivityController<WMLChooseAddressActivity> screen =
                Robolectric.buildActivity(WMLChooseAddressActivity.class).setup();
        ((EditText) form(screen.get()).getChildAt(0)).setText("Li Lei");
        // recreate replaces the activity through the save-and-restore cycle, so screen.get()
        // afterwards returns the new instance.
        screen.recreate();
        assertEquals("Li Lei", ((EditText) form(screen.get()).getChildAt(0)).getText().toString());
    }

    /**
     * Returns the form layout: the content view's first child is a ScrollView, and a ScrollView
     * holds a single direct child, the form.
     */
    private static ViewGroup form(Activity screen) {
        ScrollView scroll = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }
}
