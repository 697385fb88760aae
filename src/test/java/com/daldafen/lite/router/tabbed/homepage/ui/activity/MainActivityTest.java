/*
 * Starts MainActivity with no gateway answer and waits for the error view. It then sets the
 * category answer and taps retry. The error view must hide, and two tabs must show: a fixed first
 * tab "精选" plus "鞋" from cateList, with the first selected. Tapping the second tab moves the
 * ViewPager to page 1 and selects that tab.
 */
package com.daldafen.lite.router.tabbed.homepage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.ui.UniErrorView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    /**
     * Polls up to 200 times, 20 ms apart, idling the main looper; on timeout it returns silently
     * and the asserts report the failure.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homepageShowsTheErrorWithoutServerAndTheCategoryTabsAfterRetry() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UniErrorView errorView = activity.findViewById(R.id.homepage_error_view);
        waitUntil(() -> errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, errorView.getVisibility());

        MtopAnswers.set("mtop.taobao.need.graphql3.gate.login", "1.0",
            "{\"data\":{\"cateStyle\":{\"selectedTextColor\":\"#FF5000\",\"textColor\":\"#333333\"},"
                + "\"cateList\":[{\"fortCateName\":\"鞋\",\"fortCateId\":7}]}}");
        // The error view's second child acts as the retry button.
        errorView.getChildAt(1).performClick();
        SmartTabLayout tabs = activity.findViewById(R.id.homepage_category_tab);
        // The SmartTabLayout's first child is the strip holding one view per tab.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        waitUntil(() -> strip.getChildCount() == 2);
        assertEquals(View.GONE, errorView.getVisibility());
        // "精选" is not in the answer; the answer's only entry, "鞋", lands at index 1.
        assertEquals("精选", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("鞋", ((TextView) strip.getChildAt(1)).getText().toString());
        assertTrue(strip.getChildAt(0).isSelected());

        strip.getChildAt(1).performClick();
        // Idling runs the posted page change before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.homepage_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
    }
}
