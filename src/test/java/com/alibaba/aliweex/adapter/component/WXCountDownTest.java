/*
 * Renders Weex pages in a Robolectric activity and records each outcome in events through a render
 * listener, either "success" or "error" with its code. The countdown test renders a countdown that
 * ends about an hour ahead and reads its H:M:S text. It then advances the main looper's clock and
 * checks that the count falls by the same number of seconds and stops once the instance is
 * destroyed. The other test checks that a page loaded by URL and a page with an unknown element
 * type are both reported as errors.
 */
package com.alibaba.aliweex.adapter.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXCountDownTest {

    /**
     * Shared by every instance a test creates, so the second test sees both instances' outcomes in
     * call order.
     */
    private final List<String> events = new ArrayList<>();

    private WXSDKInstance instance(Activity activity) {
        WXSDKInstance instance = new WXSDKInstance(activity);
        instance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                events.add("success");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                events.add("error " + errCode);
            }
        });
        return instance;
    }

    @Test
    public void countdownElementCountsDownToItsEndTimeUntilThePageGoes() {
        // bundle_weex registered the "countdown" element when the app started
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = instance(activity);
        long before = System.currentTimeMillis();
        // 3,661,500 ms is 1 h 1 min 1.5 s, so rounding up leaves 3662 seconds at before.
        long end = before + 3_661_500L;
        instance.render("sale", "{\"type\":\"div\",\"children\":[{\"type\":\"countdown\",\"attr\":{\"endTime\":" + end
                + "}}]}", null, null, WXRenderStrategy.APPEND_ASYNC);

        // Checked with no looper idling, so the APPEND_ASYNC render must report success before
        // render returns.
        assertEquals("[success]", events.toString());
        ViewGroup page = (ViewGroup) ((ViewGroup) instance.getRootView()).getChildAt(0);
        TextView text = (TextView) page.getChildAt(0);
        // the page reads the wall clock when it renders: the shown count lies between the seconds
        // left before the render and those left now
        long shown = seconds(text);
        long after = System.currentTimeMillis();
        // (ms + 999) / 1000 rounds up: (3,661,500 + 999) / 1000 = 3662 at before, and the bound
        // taken at after is lower by however long the render took.
        assertTrue(text.getText().toString(), shown <= (end - before + 999) / 1000 && shown >= (end - after + 999) / 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The count drops by one for each second of looper time.
        assertEquals(shown - 2, seconds(text));

        instance.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds after destroy leave the text unchanged, so destroy stops the ticking.
        assertEquals(shown - 2, seconds(text));
    }

    private static long seconds(TextView text) {
        String[] parts = text.getText().toString().split(":");
        // Parses H:M:S, for example 1:01:02 gives 3600 + 60 + 2 = 3662; it needs at least three
        // colon-separated numbers.
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    @Test
    public void scriptPageAndUnknownElementAreErrorsNotSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance(activity).renderByUrl("page", "https://h5.example/page.js", null, null, WXRenderStrategy.APPEND_ASYNC);
        instance(activity).render("page", "{\"type\":\"slider\"}", null, null, WXRenderStrategy.APPEND_ASYNC);
        assertEquals(2, events.size());
        assertTrue(events.toString(), events.get(0).startsWith("error") && events.get(1).startsWith("error"));
    }
}
