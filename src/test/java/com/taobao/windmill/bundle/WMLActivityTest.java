package com.taobao.windmill.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taobao.windmill.container.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mini app container started as ContainerServiceImpl starts it: an app code in the intent.
 */
@RunWith(RobolectricTestRunner.class)
public class WMLActivityTest {

    @Test
    public void startsTheAppOfItsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WMLActivity.class)
                .putExtra("orgUrl", "https://m.example/app?_wml_code=x")
                .putExtra("debugMode", true);
        WMLActivity activity = Robolectric.buildActivity(WMLActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.wml_tab_page_container));
        assertTrue(activity.getAppId().startsWith("debug_app_"));
        assertEquals("debug测试包", activity.getAppName());
        assertEquals("https://windmill/pages/index.js", activity.buildBundleUrl("/pages/index.js"));
    }

    @Test
    public void withoutAnAppCodeNothingOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WMLActivity.class);
        WMLActivity activity = Robolectric.buildActivity(WMLActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
